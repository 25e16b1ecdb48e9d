package com.valnevo.totems.business.task.service.impl;

import com.valnevo.totems.business.device.dao.mongo.DiscoverDeviceDao;
import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.AlarmService;
import com.valnevo.totems.business.device.service.DeviceBridgeService;
import com.valnevo.totems.business.device.service.DeviceCdpService;
import com.valnevo.totems.business.device.service.DeviceLldpService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;
import com.valnevo.totems.business.link.service.FilterLinkService;
import com.valnevo.totems.business.task.service.LinkFilterService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.common.config.ScanLocalStorage;
import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.discover.common.utils.CurrentTimeUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.valnevo.totems.process.standard.service.AcquisitionSolverChooser;
import com.github.dozermapper.core.Mapper;

import java.net.InetAddress;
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
import org.springframework.util.CollectionUtils;

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {
    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);
    @Value("${isAlarm}")
    private boolean isAlarm;

    @Autowired
    private DiscoverDeviceDao deviceDao;

    @Value("${snmp_switch}")
    private Boolean SNMP_SWITCH;
    @Value("${ssh_switch}")
    private Boolean SSH_SWITCH;

    @Autowired
    private Mapper dozerMapper;

    @Autowired
    @Qualifier("scanLinkExecutor")
    private Executor scanLinkExecutor;

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Autowired
    private AlarmService alarmService;

    @Autowired
    private DeviceBridgeService bridgeService;

    @Autowired
    private DeviceLldpService lldpService;

    @Autowired
    private FilterLinkService filterLinkService;

    @Autowired
    private DeviceCdpService cdpService;

    @Autowired
    private LinkFilterService linkFilterService;

    @Autowired
    private AcquisitionSolverChooser acquisitionSolverChooser;

    /**
     * @param device          设备实体类
     * @param snmpConfig      Snmp参数
     * @param interfaceList   接口对象
     */
    @Override
    public DeviceBridgePO disposeBridgeInfo(DiscoverDevice device, SnmpConnectConfig snmpConfig
            , List<InterfaceModel> interfaceList) {
        DeviceBridgePO bridgePO = new DeviceBridgePO();
        try {
            long start = System.currentTimeMillis();
            log.info(snmpConfig.getIp() +", 开始采集MAC转发表信息");
            List<MacAddrModel> macAddrModelList = new ArrayList<>();

            // SNMP is skipped for huawei devices and for cisco devices of type "3"; those get MAC
            // data only through the SSH branch below, and only if ssh_switch is on.
            if (SNMP_SWITCH && !"huawei".equals(device.getVendorName()) &&
                    !("cisco".equals(device.getVendorName()) && "3".equals(device.getDeviceType()))) {
                AcquisitionService acquisitionService = acquisitionSolverChooser.choose("snmp");
                macAddrModelList = acquisitionService.getMacAddrList(device.getVendorName(), device.getDeviceType(), "mac", snmpConfig);
            }
            //如果采集结果未空 ,执行ssh命令
            if(macAddrModelList.isEmpty() && SSH_SWITCH){
                AcquisitionService acquisitionService = acquisitionSolverChooser.choose("ssh");

                macAddrModelList = acquisitionService.getMacAddrList(device.getVendorName(),
                        device.getDeviceType(), "mac", snmpConfig);

            }
            log.info(snmpConfig.getIp()+", MAC转发表: "+macAddrModelList.size());
            List<DeviceBridge> bridges = new ArrayList<>();
            // Old bridge rows are deleted only when this scan returned entries, so an empty or
            // failed collection keeps the previous MAC table for the device.
            if (!macAddrModelList.isEmpty()) {
                bridgeService.delBridgeByDeviceUuid(device.getDeviceUuid());
                for (MacAddrModel macAddrModel : macAddrModelList) {
                    DeviceBridge bridge = new DeviceBridge();
                    dozerMapper.map(macAddrModel, bridge);
                    //添加关联的设备uuid
                    bridge.setDeviceUuid(device.getDeviceUuid());
                    //按ifIndex填充接口描述
                    for (InterfaceModel interfaceModel : interfaceList){
                        // The first interface with an equal ifIndex wins. A bridge with a null
                        // ifIndex keeps no interface description.
                        if (bridge.getIfIndex() != null && bridge.getIfIndex().equals(interfaceModel.getIfIndex())){

                            bridge.setIfDescr(interfaceModel.getIfDescr());
                            break;
                        }
                    }
                    bridges.add(bridge);
                }
                bridgePO.setDeviceUuid(device.getDeviceUuid());
                // Every entry comes from the single acquisition call above, so the first entry's
                // acquisition type stands for the whole list.
                bridgePO.setAcquisitionType(macAddrModelList.get(0).getAcquisitionType());
                bridgePO.setBridgeList(bridges);
                bridgeService.addDeviceBridge(bridgePO);
                // Each MAC entry adds one bridge, so this holds whenever entries were found. The
                // flag is only ever set to 1 here and never cleared.
                if (!bridges.isEmpty()) {
                    device.setHasBridge(1);
                }
            }
            long end = System.currentTimeMillis();
            long time = end - start;
            log.info(snmpConfig.getIp() + ", 获取设备mac转发表耗时， " + time +"ms，bridges size: "+bridges.size());
            return bridgePO;

        } catch (Exception e) {
            log.error(snmpConfig.getIp() +", 采集MAC转发表异常, ", e);

        } catch (Throwable e) {
            //其他错误不记录，直接返回
        }
        // Returned on any error, and also at 154 when nothing was collected. Callers then get a PO
        // with no device uuid and no bridge list.
        return bridgePO;
    }

    /**
     * ping服务
     *
     * @param ipAddress ip
     * @param timeOut   超时时间(单位ms)
     * @return ping通返回true, 否则返回false
     */
    @Override
    public boolean ping03(String ipAddress, int timeOut) {
        try {
            // An unknown host throws here and ends as false with the error logged.
            InetAddress address = InetAddress.getByName(ipAddress);
            // InetAddress.isReachable uses ICMP when the process may, otherwise a TCP connection
            // to port 7. A host that drops both reads as unreachable.
            return address.isReachable(timeOut);
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * 通过lldp/cdp/bridge/路由/接口子网计算拓扑链路
     */
    @Override
    public void disposeTopoLink(String streamId, List<String> deviceUuidList) {
        try {
            log.info("scan_link_" + streamId + "_deviceUuidList: "+(deviceUuidList == null ? 0 : deviceUuidList.size()));
            if (deviceUuidList == null || deviceUuidList.isEmpty()) {
                return;
            }
            // Stream data is loaded lazily on first use. If loading still leaves no entry for
            // streamId, no links are computed.
            boolean r = ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            log.debug(String.format("Scan Link Device r：%s", r));
            if (!r) {
                //初始化扫描数据
                initScanLinkData(streamId);
                log.debug("ScanLocalStorage Scan Link数据初始化！");
                r = ScanLocalStorage.INSTANCE.getScanConcurrentHashMap().containsKey(streamId);
            }
            log.debug(String.format("Scan Link Device init r：%s", r));
            if (!r) {
                return;
            }
            // One snapshot of the "interface" entries for this stream is shared by every device
            // task started below.
            List<DiscoverDevicePO> devicePOList = (List<DiscoverDevicePO>) ScanLocalStorage.INSTANCE.getScanListByKeyType(streamId, "interface");
            log.info("开始计算链路数据， deviceUuidList, size: "+deviceUuidList.size());
            for (String deviceUuid : deviceUuidList) {
                DiscoverDevice device = discoverDeviceService.getDiscoverDeviceByUuid(deviceUuid);
                if (device == null) {
                    continue;
                }
                log.info("dispose_link start："+device.getIpAddress()+", deviceUuid:"+device.getDeviceUuid());
                // The unique millisecond suffix keeps task ids distinct when the same IP is queued
                // more than once.
                String executorDtoId = "Link_" + device.getIpAddress() + "_" + CurrentTimeUtils.uniqueCurrentTimeMS();
                String deployLevel = String.valueOf(device.getDeployLevel());
                String deviceLevel = String.valueOf(device.getDeviceLevel());
                // Each device runs as its own task on scanLinkExecutor, so this method returns
                // before any links are computed. A failing task is logged and does not stop the
                // others.
                scanLinkExecutor.execute(new ExtendedRunnable(new ExecutorDto(executorDtoId, deployLevel, deviceLevel, new Date())) {
                    @Override
                    protected void start() throws InterruptedException, Exception {
                        try {
                            //查询设备的lldp和cdp信息
                            DeviceLldpPO lldpPO = lldpService.getDeviceLldp(deviceUuid);
                            DeviceCdpPO cdpPO = cdpService.getDeviceCdp(deviceUuid);
                            List<DiscoverLldpLink> lldpLinkList = new ArrayList<>();
                            // With neither LLDP nor CDP data, an empty list is passed on, so route
                            // and subnet links are not filtered against physical links.
                            if (lldpPO != null || cdpPO != null) {
                                lldpLinkList = disposeLinkByLldpOrCdp(device, lldpPO, cdpPO);
                            }

                            // A deploy level of "3" uses routes and interface subnets, and "2"
                            // uses bridge tables. Any other level, including "null" from a null
                            // level, keeps only the LLDP/CDP step and the device update.
                            if ("3".equals(deployLevel)) {
                                //路由计算链路
                                List<DiscoverRouteLinkPO> routeLinkList = disposeLinkByRoute(device, devicePOList);
                                //记录过滤链路
                                recordFilterLink(device, routeLinkList, null, lldpLinkList, null, AcquisitionConstants.LINK_TYPE_ROUTE);
                                //子网计算链路
                                List<DiscoverSubnetLinkPO> subnetLinkList = disposeLinkByInterfaceSubnet(device, devicePOList);
                                // routeLinkList is passed only as a filter reference. With
                                // LINK_TYPE_SUBNET, only the subnet list is turned into filter
                                // links.
                                recordFilterLink(device, routeLinkList, null, lldpLinkList, subnetLinkList, AcquisitionConstants.LINK_TYPE_SUBNET);
                            } else if ("2".equals(deployLevel)) {

                                //桥表计算链路
                                List<DiscoverBridgeLinkPO> bridgeLinkList = disposeLinkByBridge(device, devicePOList);
                                //记录过滤链路
                                recordFilterLink(device, null, bridgeLinkList, lldpLinkList, null, AcquisitionConstants.LINK_TYPE_MAC);
                            }
                            //更新设备
                            discoverDeviceService.updateDiscoverDevice(device);
                        } catch (Exception e) {
                            log.error("链路分析子线程失败，" + executorDtoId + ", ", e);
                        }
                    }
                });
            }

        } catch (Exception e) {
            log.error("", e);
            log.error("子节点计算链路异常，" + streamId + "," + deviceUuidList.toString());
        }
    }

    /**
     * Only the list matching linkType is turned into filter links. Each candidate is dropped if it
     * crosses device levels, duplicates a physical link (route and subnet only) or was deleted, in
     * that order.
     */
    private List<DiscoverFilterLink> recordFilterLink(DiscoverDevice device, List<DiscoverRouteLinkPO> routeLinkList,
                                                      List<DiscoverBridgeLinkPO> bridgeLinkList
            , List<DiscoverLldpLink> lldpLinkList, List<DiscoverSubnetLinkPO> subnetLinkList, int linkType) {
        List<DiscoverFilterLink> filterLinkList = new ArrayList<>();
        DiscoverDevicePO locDevice = deviceDao.findOne(device.getDeviceUuid());
        locDevice.getInterfaces();
        try {
            if (AcquisitionConstants.LINK_TYPE_ROUTE.intValue() == linkType && routeLinkList != null && !routeLinkList.isEmpty()) {
                for (DiscoverRouteLinkPO routeLink : routeLinkList) {
                    boolean isAcrossDeviceLevel = linkFilterService.acrossDeviceLevel(device.getDeviceLevel(), routeLink.getDeviceLevelTag());
                    if (isAcrossDeviceLevel) {
                        continue;
                    }

                    boolean isExistLink = linkFilterService.judgeRouteLink(routeLink, lldpLinkList);
                    //根据拓扑图过滤与物理拓扑相同的链路
                    if (isExistLink) {
                        continue;
                    }
                    boolean isDeletedLink = linkFilterService.isDeletedLink(routeLink);
                    if (isDeletedLink) {
                        continue;
                    }
                    DiscoverFilterLink filterLink = new DiscoverFilterLink();
                    dozerMapper.map(routeLink, filterLink);
                    filterLink.setUuid(IdGenerator.uuid());
                    filterLinkList.add(filterLink);
                }
            }

            if (AcquisitionConstants.LINK_TYPE_SUBNET.intValue() == linkType && subnetLinkList != null && !subnetLinkList.isEmpty()) {
                for (DiscoverSubnetLinkPO subnetLink : subnetLinkList) {
                    boolean isAcrossDeviceLevel = linkFilterService.acrossDeviceLevel(device.getDeviceLevel(), subnetLink.getDeviceLevelTag());
                    if (isAcrossDeviceLevel) {
                        continue;
                    }

                    boolean isExistLink = linkFilterService.judgeSubnetLink(subnetLink, lldpLinkList, routeLinkList);
                    //根据拓扑图过滤与物理拓扑相同的链路
                    if (isExistLink) {
                        continue;
                    }
                    boolean isDeletedLink = linkFilterService.isDeletedLink(subnetLink);
                    if (isDeletedLink) {
                        continue;
                    }
                    boolean flag = linkFilterService.HjOrJrSubnetLink(device);
                    if (!flag) {
                        continue;
                    }
                    DiscoverFilterLink filterLink = new DiscoverFilterLink();
                    dozerMapper.map(subnetLink, filterLink);
                    filterLink.setUuid(IdGenerator.uuid());
                    filterLinkList.add(filterLink);
                }
            }
            //处理聚合口、bond口和F5/Cisco聚合端口的链路
            if (!filterLinkList.isEmpty()) {
                filterLinkList = disposeAggLink(device, filterLinkList);
                filterLinkList = disposeBondLink(device, filterLinkList);
                filterLinkList = disposeF5CiscoPolymerizationPortLink(device, filterLinkList);
            }

            if (AcquisitionConstants.LINK_TYPE_MAC.intValue() == linkType && bridgeLinkList != null && !bridgeLinkList.isEmpty()) {
                for (DiscoverBridgeLinkPO bridgeLink : bridgeLinkList) {
                    boolean isAcrossDeviceLevel = linkFilterService.acrossDeviceLevel(device.getDeviceLevel(), bridgeLink.getDeviceLevelTag());
                    if (isAcrossDeviceLevel) {
                        continue;
                    }
                    boolean isDeletedLink = linkFilterService.isDeletedLink(bridgeLink);
                    if (isDeletedLink) {
                        continue;
                    }
                    DiscoverFilterLink filterLink = new DiscoverFilterLink();
                    dozerMapper.map(bridgeLink, filterLink);
                    filterLink.setUuid(IdGenerator.uuid());
                    filterLinkList.add(filterLink);
                }
            }

            // Existing links are read before the delete below so the alarm checks can compare old
            // and new sets.
            List<DiscoverFilterLink> existFilterLink = filterLinkService.getFilterLinkByUuidAndType(device.getDeviceUuid(), linkType);
            addFilterLinkAlarmJudge(existFilterLink, filterLinkList);
            reduceFilterLinksAlarmJudge(existFilterLink, filterLinkList);
            //删除原有过滤链路
            filterLinkService.delByDeviceUuidAndLinkType(device.getDeviceUuid(), linkType);

            log.info("{}, 链路过滤或特殊场景处理后的链路 size:{}, list:{}", device.getIpAddress(), filterLinkList.size(), filterLinkList);
            if (!filterLinkList.isEmpty()) {
                filterLinkService.batchAddFilterLink(filterLinkList);
                device.setHasFilterLink(1);
            }
        } catch (Exception e) {
            // On error the partial list is returned and nothing further is stored for this call.
            log.error(device.getIpAddress() + ", filter route or bridge or subnet link , ", e);
        }
        return filterLinkList;
    }

    /**
     * Same rule as addFilterLinkAlarmJudge, for LLDP links: code 4 for links new in lldpLinkList,
     * and only when both lists are non-empty.
     */
    private void addLldpLinkAlarmJudge(List<DiscoverLldpLink> existLldpLink, List<DiscoverLldpLink> lldpLinkList) {
        if (isAlarm) {
            if (!CollectionUtils.isEmpty(existLldpLink)
                    && !CollectionUtils.isEmpty(lldpLinkList)) {
                List<DiscoverLldpLink> newLldpLinkList = new ArrayList<>(lldpLinkList);
                newLldpLinkList.removeAll(existLldpLink);
                if (newLldpLinkList.size() > 0) {
                    for (DiscoverLldpLink Link : newLldpLinkList) {
                        alarmService.addLinkAlarm(Link, 4);
                    }
                }
            }
        }
    }

    /**
     * Same rule as reduceFilterLinksAlarmJudge, for LLDP links: code 5 for links that have
     * disappeared, and only when both lists are non-empty.
     */
    private void reduceLldpLinksAlarmJudge(List<DiscoverLldpLink> existLldpLink, List<DiscoverLldpLink> lldpLinkList) {
        if (isAlarm) {
            //减少告警的情况
            if (!CollectionUtils.isEmpty(existLldpLink)
                    && !CollectionUtils.isEmpty(lldpLinkList)) {
                List<DiscoverLldpLink> newExistLldpLinkList = new ArrayList<>(existLldpLink);
                newExistLldpLinkList.removeAll(lldpLinkList);
                if (!newExistLldpLinkList.isEmpty()) {
                    for (DiscoverLldpLink alarmLink : newExistLldpLinkList) {
                        alarmService.addLinkAlarm(alarmLink, 5);
                    }
                }
            }
        }
    }

    /**
     * Raises code 4 for links in the new list but not the old one, as decided by the link class's
     * equals. No alarm is raised when either list is empty, so a first scan adds none.
     */
    private void addFilterLinkAlarmJudge(List<DiscoverFilterLink> existFilterLink, List<DiscoverFilterLink> filterLinkList) {
        if (isAlarm) {
            if (!CollectionUtils.isEmpty(filterLinkList)
                    && !CollectionUtils.isEmpty(existFilterLink)) {
                List<DiscoverFilterLink> newFilterLinkList = new ArrayList<>(filterLinkList);
                newFilterLinkList.removeAll(existFilterLink);
                if (newFilterLinkList.size() > 0) {
                    for (DiscoverFilterLink Link : newFilterLinkList) {
                        alarmService.addLinkAlarm(Link, 4);
                    }
                }
            }
        }
    }

    /**
     * Raises code 5 for links that were stored before but are missing now. Because both lists must
     * be non-empty, losing every link of a type raises no alarm.
     */
    private void reduceFilterLinksAlarmJudge(List<DiscoverFilterLink> existFilterLink
            , List<DiscoverFilterLink> filterLinkList) {
        if (isAlarm) {
            //减少告警的情况
            if (!CollectionUtils.isEmpty(filterLinkList)
                    && !CollectionUtils.isEmpty(existFilterLink)) {
                List<DiscoverFilterLink> newExistFilterLinkList = new ArrayList<>(existFilterLink);
                newExistFilterLinkList.removeAll(filterLinkList);
                if (!newExistFilterLinkList.isEmpty()) {
                    for (DiscoverLinkInfo alarmLink : newExistFilterLinkList) {
                        alarmService.addLinkAlarm(alarmLink, 5);
                    }
                }
            }
        }
    }
}
