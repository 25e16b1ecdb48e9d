package com.valnevo.totems.business.task.service.impl;
import com.valnevo.totems.business.device.entity.DeviceCdp;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DeviceRoute;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.po.DeviceRoutePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.AlarmService;
import com.valnevo.totems.business.device.service.DeviceRouteService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.service.LldpLinkService;
import com.valnevo.totems.business.link.service.RouteLinkService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.discover.common.utils.CurrentTimeUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {

    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);


    @Value("${isAlarm}")
    private boolean isAlarm;

    /**
     * Calls go through the injected bean rather than this, so they pass through the Spring proxy.
     * The background tasks below rely on it.
     */
    @Autowired
    private ScanDeviceService scanDeviceService;

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Autowired
    private AlarmService alarmService;

    @Autowired
    private DeviceRouteService routeService;

    @Autowired
    private RouteLinkService routeLinkService;

    @Autowired
    private LldpLinkService lldpLinkService;

    /**
     * Unknown-device scans run on the topoNodeEdgeExecutor pool, not on the caller's thread.
     */
    @Autowired
    @Qualifier(value = "topoNodeEdgeExecutor")
    private Executor unknownDeviceExecutor;

    /**
     * 处理lldp和cdp数据，获取链路关系
     * @param localDevice
     * @param deviceLldpPO
     * @param deviceCdpPO
     * @return
     */
    @Override
    public List<DiscoverLldpLink> disposeLinkByLldpOrCdp(DiscoverDevice localDevice, DeviceLldpPO deviceLldpPO, DeviceCdpPO deviceCdpPO) {
        String locInterfaceName;
        String remInterfaceName;
        List<DiscoverLldpLink> lldpLinkList = new ArrayList<>();
        List<String> unknownDeviceIpList = new ArrayList<>();
        DiscoverDevicePO locDevicePO;
        DiscoverDevicePO remDevicePO;
        String deviceIp = localDevice.getIpAddress();
        try {

            if (deviceLldpPO != null) {
                log.info("start_dispose_link, lldp：" + deviceIp);
                for (DeviceLldp deviceLldp : deviceLldpPO.getLldpList()) {
                    locInterfaceName = deviceLldp.getLldpLocPortName();
                    //判断locInterfaceName中是否包含":"
                    if (locInterfaceName.contains(":")) {
                        // A local port name containing ':' is treated as a MAC address. It is
                        // replaced by the ifDescr of the interface with that physical address and
                        // written back into the entry. With no match the MAC string is kept as the
                        // port name. A null port name throws, and the whole call ends in the
                        // catch.
                        locDevicePO = discoverDeviceService.getDiscoverDevicePO(deviceLldpPO.getDeviceUuid());
                        List<DeviceInterface> locInterfaceList = locDevicePO.getInterfaces();
                        //将locInterface列表中的物理地址与deviceLldp的物理地址进行对比，相同则取出ifDescr
                        if (!locInterfaceList.isEmpty()) {
                            for (DeviceInterface locInterface : locInterfaceList) {
                                if (locInterfaceName.equals(locInterface.getIfPhysAddress())) {
                                    locInterfaceName = locInterface.getIfDescr();
                                    deviceLldp.setLldpLocPortName(locInterfaceName);
                                    break;
                                }
                            }
                        }
                    }
                    if (StringUtils.isEmpty(locInterfaceName)) {
                        continue;
                    }
                    if ("snmp".equals(deviceLldpPO.getAcquisitionType())) {
                        // SNMP neighbours are matched by remote chassis MAC. The remote port name
                        // gets the same MAC-to-ifDescr translation as the local one.
                        remDevicePO = discoverDeviceService.getDiscoverDevicePOByChassisId(deviceLldp.getLldpRemChassisMac());
                        if (remDevicePO != null) {
                            remInterfaceName = deviceLldp.getLldpRemPortName();
                            List<DeviceInterface> remInterfaceList = remDevicePO.getInterfaces();
                            //将remInterface列表中的物理地址与deviceLldp的物理地址进行对比，相同则取出ifdescr
                            if (!remInterfaceList.isEmpty() && remInterfaceName.contains(":")) {
                                for (DeviceInterface remInterface : remInterfaceList) {
                                    if (remInterfaceName.equals(remInterface.getIfPhysAddress())) {
                                        remInterfaceName = remInterface.getIfDescr();
                                        break;
                                    }
                                }
                            }
                            if (StringUtils.isEmpty(remInterfaceName)) {
                                continue;
                            }
                            DiscoverLldpLink discoverLldpLink = new DiscoverLldpLink();
                            discoverLldpLink.setUuid(IdGenerator.uuid());
                            discoverLldpLink.setLocDeviceUuid(deviceLldpPO.getDeviceUuid());
                            discoverLldpLink.setLocPortName(locInterfaceName);
                            discoverLldpLink.setRemDeviceUuid(remDevicePO.getDeviceUuid());
                            discoverLldpLink.setRemPortName(remInterfaceName);
                            discoverLldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_LLDP);
                            // Deduplication depends on how DiscoverLldpLink defines equals, since
                            // every link gets a fresh uuid.
                            if (!lldpLinkList.contains(discoverLldpLink)) {
                                lldpLinkList.add(discoverLldpLink);
                            }
                        } else {
                            // With no device matching the chassis MAC, the remote management IP is
                            // tried. Only an IP with no known device and a non-empty remote name
                            // is queued, and it alarms once per IP per call. No link is built for
                            // it.
                            String ipAddress = deviceLldp.getLldpRemDeviceIp();
                            DiscoverDevice remoteDeviceBean = null;
                            if (StringUtils.hasLength(ipAddress)) {
                                remoteDeviceBean = discoverDeviceService.getDiscoverDeviceByIpAddress(ipAddress);
                                if (ObjectUtils.isEmpty(remoteDeviceBean)) {
                                    log.info("开始处理本端设备uuid：{} 端口：{} lldp到的未知设备 ip：{}", localDevice.getDeviceUuid(), deviceLldp.getLldpLocPortName(), ipAddress);
                                    if (StringUtils.hasLength(ipAddress) && StringUtils.hasLength(deviceLldp.getLldpRemDeviceName()) && !unknownDeviceIpList.contains(ipAddress)) {
                                        unknownDeviceIpList.add(ipAddress);
                                        if (isAlarm) {
                                            //产生设备异常告警
                                            alarmService.addFindUnknownDeviceAlarm(localDevice, deviceLldp, null);
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("ssh".equals(deviceLldpPO.getAcquisitionType())) {
                        // SSH neighbours are matched by remote system name. The remote port name
                        // is used as reported, with no translation.
                        if (deviceLldp.getLldpRemDeviceName() == null || StringUtils.isEmpty(locInterfaceName)) {
                            continue;
                        }
                        DiscoverDevice remDevice = null;
                        List<DiscoverDevice> remDeviceList = discoverDeviceService.getDeviceByName(deviceLldp.getLldpRemDeviceName());
                        if (remDeviceList != null && !remDeviceList.isEmpty()) {
                            // When several devices share the name, only the first returned is
                            // linked.
                            remDevice = remDeviceList.get(0);
                        }
                        if (remDevice != null) {
                            DiscoverLldpLink discoverLldpLink = new DiscoverLldpLink();
                            discoverLldpLink.setUuid(IdGenerator.uuid());
                            discoverLldpLink.setLocDeviceUuid(deviceLldpPO.getDeviceUuid());
                            discoverLldpLink.setLocPortName(locInterfaceName);
                            discoverLldpLink.setRemDeviceUuid(remDevice.getDeviceUuid());
                            discoverLldpLink.setRemPortName(deviceLldp.getLldpRemPortName());
                            discoverLldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_LLDP);
                            if (!lldpLinkList.contains(discoverLldpLink)) {
                                lldpLinkList.add(discoverLldpLink);
                            }
                        }
                    }
                }
                log.info("end_dispose_link, lldp：" + deviceIp + ", lldpLinkList size: " + lldpLinkList.size());
            }

            if (deviceCdpPO != null) {
                // CDP entries are skipped entirely when the local device record cannot be found.
                DiscoverDevicePO discoverDevicePO = discoverDeviceService.getDiscoverDevicePO(deviceCdpPO.getDeviceUuid());
                if (discoverDevicePO != null) {
                    //后续日志及任务id使用cdp本端设备的ip
                    deviceIp = discoverDevicePO.getIpAddress();
                    log.info("start_dispose_link, cdp：" + discoverDevicePO.getIpAddress());
                    for (DeviceCdp deviceCdp : deviceCdpPO.getCdpList()) {
                        locInterfaceName = deviceCdp.getIfDescr();
                        if (StringUtils.isEmpty(locInterfaceName)) {
                            continue;
                        }
                        DiscoverDevice remDevice = null;
                        // CDP neighbours are matched by the cache device id against device names,
                        // with the first match taken.
                        List<DiscoverDevice> remDeviceList = discoverDeviceService.getDeviceByName(deviceCdp.getCdpCacheDeviceId());
                        if (remDeviceList != null && !remDeviceList.isEmpty()) {
                            remDevice = remDeviceList.get(0);
                        }
                        if (remDevice != null) {
                            DiscoverLldpLink discoverLldpLink = new DiscoverLldpLink();
                            discoverLldpLink.setUuid(IdGenerator.uuid());
                            discoverLldpLink.setLocDeviceUuid(deviceCdpPO.getDeviceUuid());
                            discoverLldpLink.setLocPortName(locInterfaceName);
                            discoverLldpLink.setRemDeviceUuid(remDevice.getDeviceUuid());
                            discoverLldpLink.setRemPortName(deviceCdp.getCdpCacheDevicePort());
                            discoverLldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_CDP);
                            if (!lldpLinkList.contains(discoverLldpLink)) {
                                lldpLinkList.add(discoverLldpLink);
                            }
                        }
                    }
                    log.info("end_dispose_link, cdp：" + discoverDevicePO.getIpAddress() + ", lldpLinkList size: " + lldpLinkList.size());
                }
            }
            //告警相关
            String deviceUuid = deviceLldpPO != null ? deviceLldpPO.getDeviceUuid() : deviceCdpPO.getDeviceUuid();
            // The LLDP device uuid wins when both inputs are given. When both are null, the lookup
            // above throws, the catch logs it, and an empty list is returned.
            List<DiscoverLldpLink> existLldpLinkList = lldpLinkService.listLldpLinks(deviceUuid);
            //新增lldp邻接相关告警
            addLldpLinkAlarmJudge(existLldpLinkList, lldpLinkList);
            //减少lldp邻接相关告警
            reduceLldpLinksAlarmJudge(existLldpLinkList, lldpLinkList);
            // Alarms are computed against the stored links before they are deleted, so this order
            // must stay. The delete runs even when no new link was found, so a device with no
            // neighbours ends up with no stored LLDP/CDP links.
            lldpLinkService.deleteByLocDeviceUuid(deviceUuid);
            if (!lldpLinkList.isEmpty()) {
                // Only the in-memory device is marked here. Nothing in this method persists the
                // flag.
                localDevice.setIsImport(1);
                lldpLinkService.batchAddLldpLink(lldpLinkList);
            }

            if (!unknownDeviceIpList.isEmpty()){
                // deviceIp may have been replaced by the CDP device's IP above, so the task id
                // carries that address.
                String executeId = "scan_unknown_device_" + deviceIp + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                ExecutorDto executorDto = new ExecutorDto(executeId, "", "", new Date());
                // Unknown neighbour IPs are scanned asynchronously, first basic data and then link
                // data. The list is captured by the task and is not changed after submission.
                unknownDeviceExecutor.execute(new ExtendedRunnable(executorDto) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            List<String> deviceUuidList = scanDeviceService.acquisitionDeviceBasicData(unknownDeviceIpList, null);
                            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
                        } catch (Exception e) {
                            log.error("", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            log.error(deviceIp + ", dispose lldp or cdp link failed, ", e);
        } finally {
            // Returning from finally means the caller always gets the list, never an exception.
            // After a failure it holds only the links built before the failing step, and those may
            // not have been stored.
            return lldpLinkList;
        }
    }

    /**
     * 根据路由信息，寻找下一跳设备，构建链路
     * @param localDevice
     * @param existDeviceList
     * @return
     */
    @Override
    public List<DiscoverRouteLinkPO> disposeLinkByRoute(DiscoverDevice localDevice, List<DiscoverDevicePO> existDeviceList) {
        List<DiscoverRouteLinkPO> routeLinkPOList = new ArrayList<>();
        DiscoverDevicePO remDevice;
        DeviceInterface remInterface;
        List<String> unknownDeviceIpList = new ArrayList<>();
        List<DeviceInterface> localDeviceInterfaceList = new ArrayList<>();
        List<String> existIpList =new ArrayList<>();
        // This runs outside the try, so a null device list throws to the caller instead of being
        // logged.
        for (DiscoverDevicePO discoverDevicePO :existDeviceList){
            existIpList.add(discoverDevicePO.getIpAddress());
        }
        try {
            log.info("start_dispose_link, route：" + localDevice.getIpAddress());
            DeviceRoutePO deviceRoutePO = routeService.getDeviceRoute(localDevice.getDeviceUuid());
            // Old route links are deleted only when route data exists. Without route data the
            // stored links stay as they are and nothing new is added.
            if (deviceRoutePO != null) {
                //删除本端设备已有的路由链路
                routeLinkService.deleteByLocDeviceUuid(localDevice.getDeviceUuid());
                //开始构建路由链路
                for (DeviceRoute deviceRoute : deviceRoutePO.getRouteList()) {
                    String nextHop = deviceRoute.getNextHop();
                    deviceRoute.getProto();

                    //如果下一跳为空，或者为0.0.0.0、127.0.0.1，则跳过，不构建链路
                    if (StringUtils.isEmpty(nextHop) || "0.0.0.0".equals(nextHop) || "127.0.0.1".equals(nextHop)) {
                        continue;
                    }

                    //本端出接口
                    DeviceInterface locInterface = null;
                    DeviceInterface localInterface = null;

                    String dataSource = deviceRoutePO.getAcquisitionType();
                    //需要判断接口状态，以及找更偏物理的接口
                    if ("snmp".equals(dataSource)) {
                        // SNMP routes need the local outgoing interface. It is the local interface
                        // with the route's ifIndex and ifOperStatus 1 (up in IF-MIB), mapped
                        // through getPhyInterface. A null route ifIndex throws and aborts the
                        // whole method.
                        for(DiscoverDevicePO discoverDevicePO:existDeviceList){
                            if (discoverDevicePO.getDeviceUuid().equals(localDevice.getDeviceUuid())){
                                //设备当前具有的所有接口
                                localDeviceInterfaceList = discoverDevicePO.getInterfaces();
                                if (!localDeviceInterfaceList.isEmpty()){
                                    for (DeviceInterface deviceInterface : localDeviceInterfaceList) {
                                        if (deviceRoute.getIfIndex().equals(deviceInterface.getIfIndex()) && deviceInterface.getIfOperStatus() == 1){
                                            localInterface = deviceInterface;
                                            break;
                                        }
                                    }
                                }
                                //取出接口对应的物理接口
                                if (null != localInterface) {
                                    locInterface = getPhyInterface(localInterface, localDeviceInterfaceList);
                                    break;
                                }
                            }
                        }
                    } else if ("api".equals(dataSource) || "ssh".equals(dataSource)) {
                        // API and SSH routes carry only the interface description, so the local
                        // port is built from that alone. Any other acquisition type leaves
                        // locInterface null and the route is skipped.
                        locInterface = new DeviceInterface();
                        locInterface.setIfDescr(deviceRoute.getIfDescr());
                    }

                    if (locInterface != null) {
                        remDevice = null;
                        remInterface = null;
                        for(DiscoverDevicePO discoverDevicePO:existDeviceList) {
                            //获取设备当前具有的所有接口
                            List<DeviceInterface> interfaceList = discoverDevicePO.getInterfaces();
                            if (!interfaceList.isEmpty()) {
                                //寻找下一跳地址对应的设备
                                for (DeviceInterface deviceInterface : interfaceList) {
                                    // The next hop must equal an up interface address on a device
                                    // other than the local one. The loop does not stop at the
                                    // first hit, so every matching interface on every device
                                    // yields a link, subject to the contains check.
                                    if (nextHop.equals(deviceInterface.getIpAddress()) && !discoverDevicePO.getDeviceUuid().equals(localDevice.getDeviceUuid()) && deviceInterface.getIfOperStatus() == 1) {
                                        remDevice = discoverDevicePO;
                                        remInterface = deviceInterface;
                                        //取对端接口对应的物理接口
                                        remInterface = getPhyInterface(remInterface, interfaceList);
                                        if (remDevice!=null && remInterface!=null){
                                            DiscoverRouteLinkPO discoverRouteLinkPO = new DiscoverRouteLinkPO();
                                            discoverRouteLinkPO.setUuid(IdGenerator.uuid());
                                            discoverRouteLinkPO.setLocDeviceUuid(localDevice.getDeviceUuid());
                                            discoverRouteLinkPO.setLocDeviceIp(localDevice.getIpAddress());
                                            discoverRouteLinkPO.setLocPortUuid(locInterface.getInterfaceUuid());
                                            discoverRouteLinkPO.setLocPortName(locInterface.getIfDescr());
                                            discoverRouteLinkPO.setRemDeviceUuid(remDevice.getDeviceUuid());
                                            discoverRouteLinkPO.setRemDeviceIp(remDevice.getIpAddress());
                                            discoverRouteLinkPO.setRemPortUuid(remInterface.getInterfaceUuid());
                                            discoverRouteLinkPO.setRemPortName(remInterface.getIfDescr());
                                            // For example, deploy levels 1 and 2 give the tag
                                            // "1_2".
                                            discoverRouteLinkPO.setDeployLevelTag(localDevice.getDeployLevel()+"_"+remDevice.getDeployLevel());
                                            discoverRouteLinkPO.setDeviceLevelTag(localDevice.getDeviceLevel()+"_"+remDevice.getDeviceLevel());
                                            discoverRouteLinkPO.setLinkType(AcquisitionConstants.LINK_TYPE_ROUTE);
                                            if (!routeLinkPOList.contains(discoverRouteLinkPO)) {
                                                routeLinkPOList.add(discoverRouteLinkPO);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // A next hop counts as unknown only when it is neither a device management
                        // IP nor any interface address of another device. Oper status is ignored
                        // here, so a hop that matches only a down interface yields neither a link
                        // nor an alarm.
                        if (!existIpList.contains(nextHop)){
                            Boolean isMatch = false;
                            for (DiscoverDevicePO devicePO: existDeviceList){
                                // Devices are skipped here by management IP, not uuid. A next hop
                                // on one of the local device's own interfaces is therefore
                                // reported as unknown.
                                if (localDevice.getIpAddress().equals(devicePO.getIpAddress())){
                                    continue;
                                }
                                List<DeviceInterface> interfaceList = devicePO.getInterfaces();
                                if (interfaceList.isEmpty()){
                                    continue;
                                }
                                for (DeviceInterface deviceInterface : interfaceList){
                                    if (nextHop.equals(deviceInterface.getIpAddress())){
                                        isMatch = true;
                                        break;
                                    }
                                }
                                if (isMatch){
                                    break;
                                }
                            }
                            if (!isMatch){
                                log.info("开始处理本端设备uuid：{} 端口：{} 路由到的未知设备 ip：{}", locInterface.getDeviceUuid(), locInterface.getIfDescr(), nextHop);
                                // Each unknown next hop is queued and alarmed once per call, even
                                // when several routes share it.
                                if (StringUtils.hasLength(nextHop) && !unknownDeviceIpList.contains(nextHop)) {
                                    unknownDeviceIpList.add(nextHop);
                                    if (isAlarm) {
                                        //产生设备异常告警
                                        alarmService.addFindUnknownDeviceAlarm(localDevice, null, deviceRoute);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Links are inserted only when some were built. The earlier delete still applies when
            // none were.
            if (!routeLinkPOList.isEmpty()) {
                routeLinkService.batchAddRouteLink(routeLinkPOList);
            }
            log.info("end_dispose_link, route：" + localDevice.getIpAddress() + ", routeLinkList size: " + routeLinkPOList.size());
            if (!unknownDeviceIpList.isEmpty()){
                String executeId = "scan_unknown_device_" + localDevice.getIpAddress() + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                ExecutorDto executorDto = new ExecutorDto(executeId, "", "", new Date());
                unknownDeviceExecutor.execute(new ExtendedRunnable(executorDto) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            List<String> deviceUuidList = scanDeviceService.acquisitionDeviceBasicData(unknownDeviceIpList, null);
                            scanDeviceService.acquisitionDeviceLinkData(deviceUuidList);
                        } catch (Exception e) {
                            log.error("", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            log.error(localDevice.getIpAddress() + ", dispose route link failed, ", e);
        } finally {
            // Returning from finally means the caller always gets the list, never an exception.
            // After a failure it holds the links built so far, which may not have been inserted.
            return routeLinkPOList;
        }
    }

}
