package com.valnevo.totems.business.task.service.impl;
import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.DeviceBridgeService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.GetPolymerizationPortService;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

// Filters device links, expanding aggregate and bond port links into their physical member links.
@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {

    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Autowired
    private DeviceBridgeService bridgeService;

    @Autowired
    private GetPolymerizationPortService getPolymerizationPortService;

    /**
     * Replaces links that end on a hillstone aggregate port with one link per LACP member port
     * whose partner is the link's other device. Links touching no aggregate port pass through
     * unchanged. When members are found but none match the other device, the original link is kept
     * instead.
     */
    @Override
    public List<DiscoverFilterLink> disposeAggLink(DiscoverDevice currentDevice, List<DiscoverFilterLink> filterLinkList) {
        List<DiscoverFilterLink> result = new ArrayList<>();
        log.info(currentDevice.getIpAddress() + ", 开始处理link中的山石aggregate端口链路, 过滤后link: size, " + filterLinkList.size() + ", " + filterLinkList.toString());
        // Holds "deviceUuid_aggregateN" keys. Both branches share it, so a bundle met first as a
        // local end and later as a remote end is still expanded only once.
        List<String> hasDisposeAggList = new ArrayList<>(); //已经处理过的端口
        for (DiscoverFilterLink filterLink : filterLinkList) {
            // Only the port-name prefix decides whether a link needs expanding.
            if (!filterLink.getLocPortName().startsWith("aggregate") && !filterLink.getRemPortName().startsWith("aggregate")) {
                result.add(filterLink);
            } else {
                if (filterLink.getLocPortName().startsWith("aggregate")) {
                    DiscoverDevice locDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getLocDeviceUuid());
                    if (locDevice != null && "hillstone".equals(locDevice.getVendorName())) {
                        SnmpConnectConfig snmpConnectConfig = getAggCredential(filterLink.getLocDeviceUuid(), "hillstone-firewall");
                        String aggPort = filterLink.getLocPortName();
                        // Subinterfaces share their parent's LACP members, so the suffix is cut
                        // off. For example "aggregate1.100" becomes "aggregate1", the same key as
                        // "aggregate1.200".
                        if (aggPort.contains(".")) {
                            aggPort = aggPort.substring(0, aggPort.indexOf("."));
                        }
                        // This bundle's member links were already emitted by an earlier link, so
                        // later links on it add nothing.
                        if (hasDisposeAggList.contains(locDevice.getDeviceUuid() + "_" + aggPort)) {
                            continue;
                        }
                        // In each returned entry, the "loc" fields describe the hillstone device
                        // itself and the "rem" fields describe its LACP partner.
                        List<LACPModel> hillstoneAggLinkList = getPolymerizationPortService.getlacpModelListByPolymerizationPort(locDevice.getVendorName(), "lacp", snmpConnectConfig, aggPort);
                        log.info(locDevice.getIpAddress() + ", 山石设备聚合口 " + filterLink.getLocPortName() + " 解析: " + hillstoneAggLinkList.toString());
                        if (!hillstoneAggLinkList.isEmpty()) {
                            DiscoverDevice remDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getRemDeviceUuid());
                            // The size snapshot shows whether this bundle added any member link,
                            // which decides the fallback below.
                            int startSize = result.size();
                            for (LACPModel lacpModel : hillstoneAggLinkList) {
                                // A bundle's members can face different neighbours; only members
                                // whose partner name equals this link's remote device become links
                                // here.
                                if (remDevice.getDeviceName().equals(lacpModel.getLacpRemDeviceName())) {
                                    DiscoverFilterLink aggLink = new DiscoverFilterLink();
                                    aggLink.setUuid(IdGenerator.uuid());
                                    aggLink.setLocDeviceUuid(filterLink.getLocDeviceUuid());
                                    aggLink.setLocPortName(lacpModel.getLacpLocPortName());
                                    aggLink.setRemDeviceUuid(filterLink.getRemDeviceUuid());
                                    aggLink.setRemPortName(lacpModel.getLacpRemPortName());
                                    aggLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                    aggLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                    aggLink.setLinkType(filterLink.getLinkType());
                                    // The duplicate check relies on DiscoverFilterLink's own
                                    // equals.
                                    if (!result.contains(aggLink)) {
                                        result.add(aggLink);
                                    }
                                }
                            }
                            int endSize = result.size();
                            // No member matched the remote device, so the aggregate link itself is
                            // kept rather than losing the adjacency.
                            if (startSize == endSize) {
                                result.add(filterLink);
                            }
                        }
                        // The key is recorded whatever the query returned, so each bundle is
                        // queried at most once per call.
                        hasDisposeAggList.add(locDevice.getDeviceUuid() + "_" + aggPort);
                    }

                } else if (filterLink.getRemPortName().startsWith("aggregate")) {
                    DiscoverDevice remDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getRemDeviceUuid());
                    if (remDevice != null && "hillstone".equals(remDevice.getVendorName())) {
                        SnmpConnectConfig snmpConnectConfig = getAggCredential(filterLink.getRemDeviceUuid(), "hillstone-firewall");
                        String aggPort = filterLink.getRemPortName();
                        if (aggPort.contains(".")) {
                            aggPort = aggPort.substring(0, aggPort.indexOf("."));
                        }
                        if (hasDisposeAggList.contains(remDevice.getDeviceUuid() + "_" + aggPort)) {
                            continue;
                        }
                        List<LACPModel> hillstoneAggLinkList = getPolymerizationPortService.getlacpModelListByPolymerizationPort(remDevice.getVendorName(), "lacp", snmpConnectConfig, aggPort);
                        log.info(remDevice.getIpAddress() + ", 山石设备处理聚合口 " + filterLink.getRemPortName() + " 解析: " + hillstoneAggLinkList.toString());
                        if (!hillstoneAggLinkList.isEmpty()) {
                            // Here the hillstone device is the remote end, so the entry's partner
                            // must be the local device.
                            DiscoverDevice locDevice = discoverDeviceService.getDiscoverDeviceByUuid(filterLink.getLocDeviceUuid());
                            int startSize = result.size();
                            for (LACPModel lacpModel : hillstoneAggLinkList) {
                                if (locDevice.getDeviceName().equals(lacpModel.getLacpRemDeviceName())) {
                                    DiscoverFilterLink aggLink = new DiscoverFilterLink();
                                    aggLink.setUuid(IdGenerator.uuid());
                                    aggLink.setLocDeviceUuid(filterLink.getLocDeviceUuid());
                                    // The perspective is swapped: the LACP partner port belongs to
                                    // the local device, and the hillstone member port becomes the
                                    // remote port.
                                    aggLink.setLocPortName(lacpModel.getLacpRemPortName());
                                    aggLink.setRemDeviceUuid(filterLink.getRemDeviceUuid());
                                    aggLink.setRemPortName(lacpModel.getLacpLocPortName());
                                    aggLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                    aggLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                    aggLink.setLinkType(filterLink.getLinkType());
                                    if (!result.contains(aggLink)) {
                                        result.add(aggLink);
                                    }
                                }
                            }
                            int endSize = result.size();
                            if (startSize == endSize) {
                                result.add(filterLink);
                            }
                        }
                        hasDisposeAggList.add(remDevice.getDeviceUuid() + "_" + aggPort);
                    }
                }
            }
        }
        log.info(currentDevice.getIpAddress() + ", 结束处理link中的山石aggregate端口链路, link: size, " + result.size() + ", " + result.toString());
        return result;
    }

    /**
     * Expands links between an infosec bond port and a huawei switch into physical links. Each
     * switch member port of the trunk is paired with one chosen bond member port. Links with no
     * bond port, or with any other vendor pairing, pass through unchanged.
     */
    @Override
    public List<DiscoverFilterLink> disposeBondLink(DiscoverDevice locDevice, List<DiscoverFilterLink> filterLinkList) {
        List<DiscoverFilterLink> result = new ArrayList<>();
        log.info(locDevice.getIpAddress() + ", 开始处理route_link中的信安负载--华为交换机链路, 过滤后的link: size, " + filterLinkList.size() + ", " + filterLinkList);
        for (DiscoverFilterLink filterLink : filterLinkList) {
            if (!filterLink.getLocPortName().startsWith("bond") && !filterLink.getRemPortName().startsWith("bond")) {
                result.add(filterLink);
            } else {
                if (filterLink.getLocPortName().startsWith("bond")) {
                    DiscoverDevicePO remDevicePO = discoverDeviceService.getDiscoverDevicePO(filterLink.getRemDeviceUuid());
                    // Only an infosec bond facing a huawei switch is expanded. Bond links between
                    // other vendors take the else branch and are kept as they are.
                    if ("infosec".equals(locDevice.getVendorName()) && "huawei".equals(remDevicePO.getVendorName())) {
                        SnmpConnectConfig isSnmpConnectConfig = getAggCredential(filterLink.getLocDeviceUuid(), "infosec-balancing");
                        List<String> locPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("infosec", "physicalPort", isSnmpConnectConfig, filterLink.getLocPortName());
                        log.info(locDevice.getIpAddress() + ", 本端信安世纪设备处理聚合口: " + filterLink.getLocPortName() + ", 包含的物理口locPhyPortList: " + locPhyPortList.toString());
                        if (!locPhyPortList.isEmpty()) {

                            // Starts with the port the link reports on the switch side. It is
                            // replaced only if the MAC lookup below finds a better match.
                            String trunkName = filterLink.getRemPortName();
                            // A name already containing "trunk" (in any case) is used directly.
                            // Otherwise the trunk is found through the bond's MAC address.
                            if (!trunkName.toLowerCase().contains("trunk")) {
                                String infosecBondMac = "";
                                DiscoverDevicePO locDevicePO = discoverDeviceService.getDiscoverDevicePO(filterLink.getLocDeviceUuid());
                                // The bond's MAC address comes from the infosec interface whose
                                // ifDescr equals the bond port name. The first match wins.
                                for (DeviceInterface deviceInterface : locDevicePO.getInterfaces()) {
                                    if (filterLink.getLocPortName().equals(deviceInterface.getIfDescr())) {
                                        infosecBondMac = deviceInterface.getIfPhysAddress();
                                        break;
                                    }
                                }
                                log.info(locDevicePO.getIpAddress() + ", 本端信安世纪聚合口 " + filterLink.getLocPortName() + " 的mac地址 " + infosecBondMac);
                                // The switch port that learned the bond's MAC is taken as the trunk port
                                if (!StringUtils.isEmpty(infosecBondMac)) {
                                    // The first forwarding entry on the switch that holds the
                                    // bond's MAC gives the trunk name. If no entry matches,
                                    // trunkName keeps the reported port.
                                    DeviceBridgePO bridgePO = bridgeService.getDeviceBridge(filterLink.getRemDeviceUuid());
                                    Iterator iterator = bridgePO.getBridgeList().iterator();
                                    while (iterator.hasNext()) {
                                        DeviceBridge deviceBridge = (DeviceBridge) iterator.next();
                                        if (infosecBondMac.equals(deviceBridge.getFdbAddress())) {
                                            trunkName = deviceBridge.getIfDescr();
                                            break;
                                        }
                                    }
                                }
                            }
                            log.info(remDevicePO.getIpAddress() + ", 远端华为的trunk口 " + trunkName + "连接本端信安世纪" + locDevice.getIpAddress() + "聚合口" + filterLink.getLocPortName());
                            if (!StringUtils.isEmpty(trunkName)) {
                                SnmpConnectConfig hwSnmpConnectConfig = getAggCredential(filterLink.getRemDeviceUuid(), "huawei-switch");
                                List<String> remPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("huawei", "physicalPort", hwSnmpConnectConfig, trunkName);
                                log.info(locDevice.getIpAddress() + ", 本端信安世纪设备处理聚合口链路，远端华为设备" + remDevicePO.getIpAddress() + "的trunk口: " + trunkName + ", 端口包含的物理口: " + remPhyPortList.toString());
                                if (!remPhyPortList.isEmpty()) {

                                    // The last digit of the huawei device name picks a 1-based
                                    // bond member. For example, a name ending in "2" with members
                                    // [eth0, eth1, eth2] selects eth1. A zero or out-of-range
                                    // value falls back to the first member.
                                    int bondPhyIndex = getStringLastDigit(remDevicePO.getDeviceName());
                                    String locPhyPort = "";
                                    if (bondPhyIndex < locPhyPortList.size() && bondPhyIndex != 0) {
                                        locPhyPort = locPhyPortList.get(bondPhyIndex - 1);
                                    } else {
                                        locPhyPort = locPhyPortList.get(0);
                                    }
                                    log.info(locDevice.getIpAddress() + ", 本端信安世纪设备物理口bondPhyIndex: " + bondPhyIndex + "物理口名locPhyPort: " + locPhyPort);

                                    // Every switch member port gets a link to the same single bond
                                    // member port, so N trunk members yield at most N links.
                                    int startSize = result.size();
                                    for (String remPhyPort : remPhyPortList) {
                                        DiscoverFilterLink bondRouteLink = new DiscoverFilterLink();
                                        bondRouteLink.setUuid(IdGenerator.uuid());
                                        bondRouteLink.setLocDeviceUuid(locDevice.getDeviceUuid());
                                        bondRouteLink.setLocDeviceIp(locDevice.getIpAddress());
                                        bondRouteLink.setLocPortName(locPhyPort);

                                        bondRouteLink.setRemDeviceUuid(remDevicePO.getDeviceUuid());
                                        bondRouteLink.setRemDeviceIp(remDevicePO.getIpAddress());
                                        bondRouteLink.setRemPortName(remPhyPort);

                                        bondRouteLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                        bondRouteLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                        bondRouteLink.setLinkType(filterLink.getLinkType());
                                        // The duplicate check relies on DiscoverFilterLink's own
                                        // equals.
                                        if (!result.contains(bondRouteLink)) {
                                            result.add(bondRouteLink);
                                        }
                                    }
                                    int endSize = result.size();
                                    // No physical link was added, so the bond link itself is kept.
                                    if (startSize == endSize) {
                                        result.add(filterLink);
                                    }
                                }
                            }
                        }
                    } else {
                        result.add(filterLink);
                    }
                } else if (filterLink.getRemPortName().startsWith("bond")) {
                    DiscoverDevicePO remDevicePO = discoverDeviceService.getDiscoverDevicePO(filterLink.getRemDeviceUuid());
                    if ("huawei".equals(locDevice.getVendorName()) && "infosec".equals(remDevicePO.getVendorName())) {
                        SnmpConnectConfig isSnmpConnectConfig = getAggCredential(filterLink.getRemDeviceUuid(), "infosec-balancing");
                        List<String> remPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("infosec", "physicalPort", isSnmpConnectConfig, filterLink.getRemPortName());
                        log.info(remDevicePO.getIpAddress() + ", 远端信安世纪设备处理聚合口: " + filterLink.getRemPortName() + ", 包含的物理口remPhyPortList: " + remPhyPortList.toString());
                        if (!remPhyPortList.isEmpty()) {

                            // Mirrors the branch above, with the huawei switch as the local end
                            // and the infosec bond as the remote end.
                            String trunkName = filterLink.getLocPortName();
                            if (!trunkName.toLowerCase().contains("trunk")) {
                                String infosecBondMac = "";
                                for (DeviceInterface deviceInterface : remDevicePO.getInterfaces()) {
                                    if (filterLink.getRemPortName().equals(deviceInterface.getIfDescr())) {
                                        infosecBondMac = deviceInterface.getIfPhysAddress();
                                        break;
                                    }
                                }
                                log.info(remDevicePO.getIpAddress() + ", 远端信安世纪聚合口 " + filterLink.getRemPortName() + " 的mac地址 " + infosecBondMac);
                                // The switch port that learned the bond's MAC is taken as the trunk port
                                if (!StringUtils.isEmpty(infosecBondMac)) {
                                    // The forwarding table is read from the local huawei switch,
                                    // because that switch learned the bond's MAC.
                                    DeviceBridgePO bridgePO = bridgeService.getDeviceBridge(filterLink.getLocDeviceUuid());
                                    Iterator iterator = bridgePO.getBridgeList().iterator();
                                    while (iterator.hasNext()) {
                                        DeviceBridge deviceBridge = (DeviceBridge) iterator.next();
                                        if (infosecBondMac.equals(deviceBridge.getFdbAddress())) {
                                            trunkName = deviceBridge.getIfDescr();
                                            break;
                                        }
                                    }
                                }
                            }
                            log.info(locDevice.getIpAddress() + ", 本端华为的trunk口 " + trunkName + "连接远端信安世纪" + remDevicePO.getIpAddress() + "聚合口" + filterLink.getRemPortName());
                            if (!StringUtils.isEmpty(trunkName)) {
                                SnmpConnectConfig hwSnmpConnectConfig = getAggCredential(filterLink.getLocDeviceUuid(), "huawei-switch");
                                List<String> locPhyPortList = getPolymerizationPortService.getPhysicalPortByAggregationPort("huawei", "physicalPort", hwSnmpConnectConfig, trunkName);
                                log.info(remDevicePO.getIpAddress() + ", 远端信安世纪设备处理聚合口链路，本端华为设备" + locDevice.getIpAddress() + "的trunk口: " + trunkName + ", 端口包含的物理口: " + locPhyPortList.toString());
                                if (!locPhyPortList.isEmpty()) {

                                    // One infosec member port is chosen by the same index rule as
                                    // above. The huawei trunk members then vary across the
                                    // generated links.
                                    int bondPhyIndex = getStringLastDigit(remDevicePO.getDeviceName());
                                    String remPhyPort = "";
                                    if (bondPhyIndex < remPhyPortList.size() && bondPhyIndex != 0) {
                                        remPhyPort = remPhyPortList.get(bondPhyIndex - 1);
                                    } else {
                                        remPhyPort = remPhyPortList.get(0);
                                    }
                                    log.info(remDevicePO.getIpAddress() + ", 远端信安世纪设备物理口bondPhyIndex: " + bondPhyIndex + "物理口名remPhyPort: " + remPhyPort);

                                    int startSize = result.size();
                                    // Each local switch member port is paired with the single
                                    // chosen remote bond member port.
                                    for (String locPhyPort : locPhyPortList) {
                                        DiscoverFilterLink bondRouteLink = new DiscoverFilterLink();
                                        bondRouteLink.setUuid(IdGenerator.uuid());
                                        bondRouteLink.setLocDeviceUuid(locDevice.getDeviceUuid());
                                        bondRouteLink.setLocDeviceIp(locDevice.getIpAddress());
                                        bondRouteLink.setLocPortName(locPhyPort);

                                        bondRouteLink.setRemDeviceUuid(remDevicePO.getDeviceUuid());
                                        bondRouteLink.setRemDeviceIp(remDevicePO.getIpAddress());
                                        bondRouteLink.setRemPortName(remPhyPort);

                                        bondRouteLink.setDeployLevelTag(filterLink.getDeployLevelTag());
                                        bondRouteLink.setDeviceLevelTag(filterLink.getDeviceLevelTag());
                                        bondRouteLink.setLinkType(filterLink.getLinkType());
                                        if (!result.contains(bondRouteLink)) {
                                            result.add(bondRouteLink);
                                        }
                                    }
                                    int endSize = result.size();
                                    if (startSize == endSize) {
                                        result.add(filterLink);
                                    }
                                }
                            }
                        }
                    } else {
                        result.add(filterLink);
                    }
                }
            }
        }
        log.info(locDevice.getIpAddress() + ", 结束处理route_link中的信安负载--华为交换机链路, phy_link: size, " + result.size() + ", " + result.toString());
        return result;
    }

}
