package com.valnevo.totems.business.task.service.impl;
import com.valnevo.totems.business.device.entity.CmdbDevice;
import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.DeviceBridgeService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.domain.DiscoverBridgeLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.link.service.BridgeLinkService;
import com.valnevo.totems.business.link.service.LldpLinkService;
import com.valnevo.totems.business.link.service.SubnetLinkService;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.discover.process.standard.constant.AcquisitionConstants;
import com.valnevo.totems.discover.process.standard.dto.CdpModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco2kModel;
import com.valnevo.totems.discover.process.standard.dto.Cisco7kModel;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.service.CiscoSpecialTreatmentService;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {

    private static final Logger log = LoggerFactory.getLogger(ScanDeviceServiceImpl.class);

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Autowired
    private DeviceBridgeService bridgeService;

    @Autowired
    private BridgeLinkService bridgeLinkService;

    @Autowired
    private LldpLinkService lldpLinkService;

    @Autowired
    private CiscoSpecialTreatmentService ciscoSpecialTreatmentService;

    @Autowired
    private SubnetLinkService subnetLinkService;

    @Override
    public List<DiscoverBridgeLinkPO> disposeLinkByBridge(DiscoverDevice locDevice, List<DiscoverDevicePO> devicePOList) {
        // The list holds only new links. It is also the value returned, even after a failure.
        List<DiscoverBridgeLinkPO> bridgeLinkPOList = new ArrayList<>();
        try {
            log.info("start_dispose_link, bridge：" + locDevice.getIpAddress());
            DeviceBridgePO bridgePO = bridgeService.getDeviceBridge(locDevice.getDeviceUuid());
            if (bridgePO != null) {
                // Stored bridge links for this device are cleared only when bridge data exists.
                // With no bridge data, old links stay and an empty list is returned.
                bridgeLinkService.deleteByLocDeviceUuid(locDevice.getDeviceUuid());
                List<DeviceBridge> deviceBridgeList = bridgePO.getBridgeList();
                for (DeviceBridge bridge : deviceBridgeList) {
                    DeviceInterface locInterface = null;
                    exitFor1:
                    for (DiscoverDevicePO devicePO : devicePOList) {
                        if (devicePO.getDeviceUuid().equals(locDevice.getDeviceUuid())) {
                            List<DeviceInterface> interfaceList = devicePO.getInterfaces();
                            if (!interfaceList.isEmpty()) {
                                for (DeviceInterface deviceInterface : interfaceList) {
                                    // snmp匹配到interface
                                    if ("snmp".equals(bridgePO.getAcquisitionType()) && deviceInterface.getIfIndex().equals(bridge.getIfIndex())) {
                                        locInterface = getPhyInterface(deviceInterface, interfaceList);
                                        // The labeled break stops at the first matching interface
                                        // in the first device with the local UUID, so later
                                        // duplicates are ignored.
                                        break exitFor1;
                                    }
                                    // ssh匹配到interface
                                    if ("ssh".equals(bridgePO.getAcquisitionType()) && deviceInterface.getIfDescr().equals(bridge.getIfDescr())) {
                                        locInterface = getPhyInterface(deviceInterface, interfaceList);
                                        break exitFor1;
                                    }
                                }
                            }
                        }
                    }
                    if (locInterface != null) {
                        DiscoverDevicePO remDevice = null;
                        DeviceInterface remInterface = null;
                        // The FDB address is the MAC learned on this bridge port. A device
                        // interface with the same physical address marks the far end.
                        String fdbAddress = bridge.getFdbAddress();
                        exitFor2:
                        for (DiscoverDevicePO devicePO : devicePOList) {
                            List<DeviceInterface> interfaceList = devicePO.getInterfaces();
                            if (interfaceList.isEmpty()) {
                                continue;
                            }
                            for (DeviceInterface deviceInterface : interfaceList) {
                                // ifPhysAddress匹配到interface
                                if (fdbAddress.equals(deviceInterface.getIfPhysAddress())) {
                                    remDevice = devicePO;
                                    remInterface = getPhyInterface(deviceInterface, interfaceList);
                                    break exitFor2;
                                }
                            }
                        }
                        if (remDevice != null && remInterface != null) {
                            DiscoverBridgeLinkPO bridgeLinkPO = new DiscoverBridgeLinkPO();
                            bridgeLinkPO.setUuid(IdGenerator.uuid());
                            bridgeLinkPO.setLocDeviceUuid(locDevice.getDeviceUuid());
                            bridgeLinkPO.setLocDeviceIp(locDevice.getIpAddress());
                            bridgeLinkPO.setLocPortUuid(locInterface.getInterfaceUuid());
                            bridgeLinkPO.setLocPortName(locInterface.getIfDescr());
                            bridgeLinkPO.setRemDeviceUuid(remDevice.getDeviceUuid());
                            bridgeLinkPO.setRemDeviceIp(remDevice.getIpAddress());
                            bridgeLinkPO.setRemPortUuid(remInterface.getInterfaceUuid());
                            bridgeLinkPO.setRemPortName(remInterface.getIfDescr());
                            // Tags are local and remote levels joined by an underscore; for
                            // example, levels 2 and 3 give "2_3".
                            bridgeLinkPO.setDeployLevelTag(locDevice.getDeployLevel() + "_" + remDevice.getDeployLevel());
                            bridgeLinkPO.setDeviceLevelTag(locDevice.getDeviceLevel() + "_" + remDevice.getDeviceLevel());
                            bridgeLinkPO.setLinkType(AcquisitionConstants.LINK_TYPE_MAC);
                            // Duplicate removal depends on how DiscoverBridgeLinkPO defines
                            // equals. Each candidate already carries a fresh UUID.
                            if (!bridgeLinkPOList.contains(bridgeLinkPO)) {
                                bridgeLinkPOList.add(bridgeLinkPO);
                            }
                        }
                    }
                }
            }
            if (!bridgeLinkPOList.isEmpty()) {
                bridgeLinkService.batchAddBridgeLink(bridgeLinkPOList);
            }
            log.info("end_dispose_link, bridge：" + locDevice.getIpAddress() + ", bridgeLinkList size: " + bridgeLinkPOList.size());
        } catch (Exception e) {
            log.error(locDevice.getIpAddress() + ", dispose bridge link failed, ", e);
        } finally {
            // Because the return sits in finally, this method never throws. Any exception is only
            // logged, and the caller gets whatever links were collected up to that point, possibly
            // an empty list.
            return bridgeLinkPOList;
        }
    }

    @Override
    public List<DiscoverSubnetLinkPO> disposeLinkByInterfaceSubnet(DiscoverDevice locDevice, List<DiscoverDevicePO> devicePOList) {
        List<DiscoverSubnetLinkPO> subnetLinkList = new ArrayList<>();
        try {
            log.info("start_dispose_link, subnet：" + locDevice.getIpAddress());
            // The local device is read again from the store rather than taken from devicePOList,
            // so its interfaces come from persisted data.
            DiscoverDevicePO locDevicePO = discoverDeviceService.getDiscoverDevicePO(locDevice.getDeviceUuid());
            if (locDevicePO != null) {
                // Old subnet links are removed only when the local device is found. Otherwise
                // nothing is deleted and an empty list is returned.
                subnetLinkService.deleteByLocDeviceUuid(locDevice.getDeviceUuid());
                List<DeviceInterface> deviceInterfaceList = locDevicePO.getInterfaces();
                if (deviceInterfaceList != null && !deviceInterfaceList.isEmpty()) {
                    for (DeviceInterface locInterface : deviceInterfaceList) {
                        // Skip interfaces with no segment and those whose ifOperStatus is not 1
                        // (up in IF-MIB). Also skip an interface carrying the device's own
                        // management IP, and the loopback address.
                        if (StringUtils.isEmpty(locInterface.getIpSegment()) || locInterface.getIfOperStatus() != 1 ||
                                locDevicePO.getIpAddress().equals(locInterface.getIpAddress()) || "127.0.0.1".equals(locInterface.getIpAddress())) {
                            continue;
                        }
                        for (DiscoverDevicePO devicePO : devicePOList) {
                            // Only devices on the same branch level are candidates, and the local
                            // device is excluded. One local interface may link to several remote
                            // interfaces.
                            if (locDevice.getBranchLevel().equals(devicePO.getBranchLevel()) && !locDevice.getDeviceUuid().equals(devicePO.getDeviceUuid())) {
                                List<DeviceInterface> remDeviceInterfaceList = devicePO.getInterfaces();
                                if (remDeviceInterfaceList != null && !remDeviceInterfaceList.isEmpty()) {
                                    for (DeviceInterface remInterface : remDeviceInterfaceList) {
                                        // The remote interface must pass the same filters as the
                                        // local one and share the exact segment string.
                                        if (!StringUtils.isEmpty(remInterface.getIpSegment()) &&
                                                locInterface.getIpSegment().equals(remInterface.getIpSegment()) &&
                                                remInterface.getIfOperStatus() == 1 &&
                                                !devicePO.getIpAddress().equals(remInterface.getIpAddress()) &&
                                                !"127.0.0.1".equals(remInterface.getIpAddress())) {
                                            DiscoverSubnetLinkPO subnetLink = new DiscoverSubnetLinkPO();
                                            subnetLink.setUuid(IdGenerator.uuid());
                                            subnetLink.setLocDeviceUuid(locDevice.getDeviceUuid());
                                            subnetLink.setLocDeviceIp(locDevice.getIpAddress());
                                            subnetLink.setLocPortUuid(locInterface.getInterfaceUuid());
                                            subnetLink.setLocPortName(locInterface.getIfDescr());
                                            subnetLink.setRemDeviceUuid(devicePO.getDeviceUuid());
                                            subnetLink.setRemDeviceIp(devicePO.getIpAddress());
                                            subnetLink.setRemPortUuid(remInterface.getInterfaceUuid());
                                            subnetLink.setRemPortName(remInterface.getIfDescr());
                                            subnetLink.setDeployLevelTag(locDevice.getDeployLevel() + "_" + devicePO.getDeployLevel());
                                            subnetLink.setDeviceLevelTag(locDevice.getDeviceLevel() + "_" + devicePO.getDeviceLevel());
                                            subnetLink.setLinkType(AcquisitionConstants.LINK_TYPE_SUBNET);
                                            if (!subnetLinkList.contains(subnetLink)) {
                                                subnetLinkList.add(subnetLink);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (!subnetLinkList.isEmpty()) {
                log.info(locDevice.getIpAddress() + ", subnetLinkList: " + subnetLinkList.toString());
                subnetLinkService.batchAddSubnetLink(subnetLinkList);
            }
            log.info("end_dispose_link, subnet：" + locDevice.getIpAddress() + ", subnetLinkList size: " + subnetLinkList.size());
        } catch (Exception e) {
            log.error(locDevice.getIpAddress() + ", dispose subnet link failed, ", e);
        } finally {
            // The return in finally means no exception leaves this method. Failures are logged,
            // and the links gathered so far are returned.
            return subnetLinkList;
        }
    }

    @Override
    public List<String> disposeCiscoSpecialDevice(DiscoverDevice device, SnmpConnectConfig snmpConfig) {
        // 获取设备描述
        String deviceDesc = device.getElseInfo();
        if (!StringUtils.isEmpty(deviceDesc)) {
            // 7k设备获取vdc列表
            if (deviceDesc.contains("NX-OS") && deviceDesc.contains("n7")) {
                List<Cisco7kModel> device7kModelList = ciscoSpecialTreatmentService.get7kModelList(
                        device.getVendorName(), device.getDeviceType(), "7k", snmpConfig);
                log.info(device.getIpAddress() + ", " + device.getDeviceName() + ", vdcList: " + device7kModelList.toString());
                // A single entry is taken as the device's own VDC, so at least two are needed
                // before any other VDC is collected.
                if (!device7kModelList.isEmpty() && device7kModelList.size() > 1) {
                    for (Cisco7kModel device7k : device7kModelList) {
                        // Skip the VDC whose name equals this device's name, along with VDCs that
                        // have no name.
                        if (!StringUtils.isEmpty(device7k.getVdcName()) && !device.getDeviceName().equals(device7k.getVdcName())) {
                            // 根据vdc名称获取cmdb信息，获取IP
                            CmdbDevice cmdbDevice = discoverDeviceService.getCmdbDeviceByDeviceName(device7k.getVdcName());
                            // 采集7k二级节点动作
                            List<String> ipList = new ArrayList<>();
                            ipList.add(cmdbDevice.getIpaddress());
                            // Each extra VDC is looked up in CMDB by name, and its IP is handed on
                            // for basic and link collection one at a time.
                            List<String> deviceUuidList = acquisitionDeviceBasicData(ipList, null);
                            acquisitionDeviceLinkData(deviceUuidList);
                        }
                    }
                }
            }
            // 5k设备维护下挂2k设备连线信息
            if (deviceDesc.contains("NX-OS") && deviceDesc.contains("n6")) {
                List<Cisco2kModel> device2kModelList = ciscoSpecialTreatmentService.get2kModelListFrom5k(
                        device.getVendorName(), device.getDeviceType(), "5k", snmpConfig);
                log.info(device.getIpAddress() + ", " + device.getDeviceName() + ", 2kList: " + device2kModelList.toString());
                // 5k-2k设备之间生成或更新一条cdp连线信息
                if (!device2kModelList.isEmpty()) {
                    List<DiscoverLldpLink> lldpLinkList = new ArrayList<>();
                    List<String> loc2kDeviceUuidList = new ArrayList<>();
                    for (Cisco2kModel device2k : device2kModelList) {
                        // 生成或更新2k设备信息
                        log.info("解析得到的2k设备Cisco2kModel: " + device2k.toString());
                        log.info("解析得到的2k设备Cisco2kModel deviceUuid: " + device2k.getDeviceUuid());
                        // The 2k device UUID comes from the parsed model. A known device is
                        // updated; otherwise a new record is created.
                        DiscoverDevice exist2kDevice = discoverDeviceService.getDiscoverDeviceByUuid(device2k.getDeviceUuid());
                        if (exist2kDevice == null) {
                            exist2kDevice = new DiscoverDevice();
                            exist2kDevice.setDeviceUuid(device2k.getDeviceUuid());
                            exist2kDevice.setVendorName("cisco");
                            // 设置机房名称与设备名称
                            String deviceAndLocationName = device2k.getLocDeviceName();
                            String deviceName = deviceAndLocationName;
                            String locationName = "";
                            // The separators are checked in order: space, then underscore, then
                            // dash. For "rack1 FEX101" the name is "rack1" and the location
                            // "FEX101". For "a_b_c" the name is "a" and the location "b_c".
                            if (deviceAndLocationName.contains(" ")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf(" "));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf(" ")).trim();
                            } else if (deviceAndLocationName.contains("_")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf("_"));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf("_") + 1);
                            } else if(deviceAndLocationName.contains("-")){
                                // For the dash case the name starts at the last dash and keeps it.
                                // "ab-cd-ef" gives name "-ef" and location "ab-cd".
                                deviceName = deviceAndLocationName.substring(deviceAndLocationName.lastIndexOf("-"));
                                locationName = deviceAndLocationName.substring(0, deviceAndLocationName.lastIndexOf("-"));
                            }
                            exist2kDevice.setDeviceName(deviceName);
                            exist2kDevice.setLocation(locationName);
                            exist2kDevice.setDeviceType(device2k.getDeviceType());
                            exist2kDevice.setDeviceModel(device2k.getDeviecModel());
                            exist2kDevice.setBranchLevel(device.getBranchLevel());
                            exist2kDevice.setDeployLevel(device.getDeployLevel());
                            exist2kDevice.setDeviceLevel(device.getDeviceLevel());
                            // These two fields are set only on creation. The update branch keeps
                            // the stored values.
                            exist2kDevice.setDeviceTypeHandler(3);
                            exist2kDevice.setStatus(1);
                            discoverDeviceService.addDiscoverDevice(exist2kDevice);
                        } else {
                            // 设置机房名称与设备名称
                            String deviceAndLocationName = device2k.getLocDeviceName();
                            String deviceName = deviceAndLocationName;
                            String locationName = "";
                            if (deviceAndLocationName.contains(" ")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf(" "));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf(" ")).trim();
                            } else if (deviceAndLocationName.contains("_")) {
                                deviceName = deviceAndLocationName.substring(0, deviceAndLocationName.indexOf("_"));
                                locationName = deviceAndLocationName.substring(deviceAndLocationName.indexOf("_") + 1);
                            } else if(deviceAndLocationName.contains("-")){
                                deviceName = deviceAndLocationName.substring(deviceAndLocationName.lastIndexOf("-"));
                                locationName = deviceAndLocationName.substring(0, deviceAndLocationName.lastIndexOf("-"));
                            }
                            exist2kDevice.setDeviceName(deviceName);
                            exist2kDevice.setLocation(locationName);
                            exist2kDevice.setDeviceType(device2k.getDeviceType());
                            exist2kDevice.setDeviceModel(device2k.getDeviecModel());
                            exist2kDevice.setBranchLevel(device.getBranchLevel());
                            exist2kDevice.setDeployLevel(device.getDeployLevel());
                            exist2kDevice.setDeviceLevel(device.getDeviceLevel());
                            // The modified date is stamped only on update. The create path leaves
                            // it to addDiscoverDevice.
                            exist2kDevice.setModifiedDate(new Date());
                            discoverDeviceService.updateDiscoverDevice(exist2kDevice);
                        }
                        log.info("入库的2k设备exist2kDevice: " + exist2kDevice.toString());
                        // 记录移除的连线集合范围
                        loc2kDeviceUuidList.add(exist2kDevice.getDeviceUuid());
                        // 获取2k设备到5k设备的cdp连线信息
                        List<CdpModel> cdpModelList = ciscoSpecialTreatmentService.getCdpModelBy2kInfo(
                                device2k.getDeviceNumber(), "cisco", device2k.getDeviceType(), "2k", snmpConfig);
                        log.info("5k-2k " + device2k.getLocDeviceName() + " cdpModelList: " + cdpModelList.toString());
                        if (!cdpModelList.isEmpty()) {
                            for (CdpModel cdpModel : cdpModelList) {
                                DiscoverLldpLink lldpLink = new DiscoverLldpLink();
                                lldpLink.setUuid(IdGenerator.uuid());
                                // The link is stored from the 2k side. The CDP neighbour port
                                // becomes the local port, and the 5k's CDP interface becomes the
                                // remote port.
                                lldpLink.setLocDeviceUuid(device2k.getDeviceUuid());
                                lldpLink.setLocPortName(cdpModel.getCdpCacheDevicePort());
                                lldpLink.setRemDeviceUuid(device.getDeviceUuid());
                                lldpLink.setRemPortName(cdpModel.getLocInterfaceName());
                                lldpLink.setLinkType(AcquisitionConstants.LINK_TYPE_CDP);
                                log.info("5k-2k" + device2k.getLocDeviceName() + "link: " + lldpLink.toString());
                                lldpLinkList.add(lldpLink);
                            }
                        }
                    }
                    // Old links are deleted and replaced only when at least one CDP link was
                    // built. If every CDP query comes back empty, the stored links stay as they
                    // were.
                    if (!lldpLinkList.isEmpty()) {
                        // This changes only the passed-in object. Nothing in this method saves the
                        // device afterwards.
                        device.setIsImport(1);
                        // The delete covers only links between the 2k devices collected in this
                        // run and this 5k, so a rerun replaces them rather than adding duplicates.
                        lldpLinkService.batchDelLldpLink(loc2kDeviceUuidList, device.getDeviceUuid());
                        log.info(device.getIpAddress() + ", 5k设备与所有下挂的2k设备连线: " + lldpLinkList.toString());
                        lldpLinkService.batchAddLldpLink(lldpLinkList);
                    }
                }
            }
        }
        // This method always returns null, whichever branch ran.
        return null;
    }

}
