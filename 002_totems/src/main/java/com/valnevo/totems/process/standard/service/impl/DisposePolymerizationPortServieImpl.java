/*
 * Works out the physical links between an F5 aggregate port and the Cisco switch at its far end.
 * It expands the F5 aggregate into its up member ports through LACP parsing, then looks up those
 * ports' MAC addresses in the stored interface table. It finds which Cisco ports learned those
 * MACs, using the stored bridge table first and live SSH MAC acquisition otherwise, and expands
 * any port-channels among them into member ports. The two member lists are then paired by position
 * into DiscoverFilterLink records. A stage that yields nothing ends the run with an empty list.
 */
package com.valnevo.totems.process.standard.service.impl;

import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.entity.DeviceCredential;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.DeviceBridgeService;
import com.valnevo.totems.business.device.service.DeviceSshDataService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.discover.common.utils.Encodes;
import com.valnevo.totems.discover.process.standard.dto.InterfaceModel;
import com.valnevo.totems.discover.process.standard.dto.LACPModel;
import com.valnevo.totems.discover.process.standard.dto.MacAddrModel;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import com.valnevo.totems.process.standard.service.AcquisitionService;
import com.valnevo.totems.process.standard.service.DisposePolymerizationPortService;
import com.valnevo.totems.process.standard.service.GetPolymerizationPortService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DisposePolymerizationPortServieImpl implements DisposePolymerizationPortService {

    private static final Logger log = LoggerFactory.getLogger(DisposePolymerizationPortServieImpl.class);

    @Autowired
    private DeviceSshDataService sshDataService;
    @Autowired
    private GetPolymerizationPortService getPolymerizationPortService;
    @Autowired
    private DeviceBridgeService deviceBridgeService;
    /**
     * The bean is chosen by name; it supplies the fallback MAC table in getCiscoPortChannelList
     * when no bridge record is stored.
     */
    @Qualifier("sshAcquisitionServiceImpl")
    @Autowired
    private AcquisitionService acquisitionService;
    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Override
    public List<DiscoverFilterLink> disposeF5CiscoPolymerizationPortLinkWhileLocalIsF5(String localPortName, DiscoverDevicePO localDevice, DiscoverDevicePO remDevice, String remPortName) {
        List<DiscoverFilterLink> discoverRouteLinkPOList = new ArrayList<>();
        // Built with the f5-balancing plugin id. If the device or its SSH record is missing, the
        // config comes back with no credential set.
        SnmpConnectConfig f5SnmpConnectConfig = getAggCredential(localDevice.getDeviceUuid(), "f5-balancing");
        List<LACPModel> lacpModels;
        log.info("f5接口名称为：{}", localPortName);
        // Normalised so it can equal the LACP model's VLAN name below; for example,
        // "/Common/trunk1" becomes "trunk1".
        localPortName = reformInterfaceName(localPortName);
        log.info("f5接口名称处理后为：{}", localPortName);
        //开始解析 并获取到下属的物理口集合
        log.info("开始获取f5聚合口下的物理口");
        lacpModels = getPolymerizationPortService.getlacpModelListByPolymerizationPort(localDevice.getVendorName(),
                "lacp", f5SnmpConnectConfig, localPortName);
        List<String> f5PhysicalPortList = new ArrayList<>();
        // Only LACP entries whose VLAN name equals the port name contribute. If several entries
        // match, all of their members are collected in order.
        for (LACPModel lacpModel : lacpModels) {
            if (localPortName.equals(lacpModel.getVlanName())) {
                List<InterfaceModel> interfaceModelList = lacpModel.getPhysicalPortList();
                for (InterfaceModel interfaceModel : interfaceModelList) {
                    // In the SNMP interface table, ifOperStatus 1 means up, so members that are
                    // down are left out and produce no link.
                    if (interfaceModel.getIfOperStatus() == 1) {
                        f5PhysicalPortList.add(interfaceModel.getInterfaceName());
                    } else {
                        log.info("接口【{}】不是up状态", interfaceModel.getInterfaceName());
                    }
                }
            }
        }
        if (CollectionUtils.isEmpty(f5PhysicalPortList)) {
            log.info("f5未获取到聚合口下的物理口");
            return Collections.emptyList();
        } else {
            log.info("f5获取到的物理口数量为：【{}】 具体为：{}", f5PhysicalPortList.size(), f5PhysicalPortList);
        }
        log.info("f5开始获取接口表的mac地址集合");
        List<String> f5MacList = new ArrayList<>();
        // Look up the MACs of the member ports in the interface table
        DiscoverDevicePO locDevicePO = discoverDeviceService.getDiscoverDevicePO(localDevice.getDeviceUuid());
        // Only the MACs of the member ports found above are collected, so other F5 interfaces on
        // the same switch do not match. This list is empty when no member is in the interface
        // table.
        List<DeviceInterface> interfaces = locDevicePO.getInterfaces();
        for (DeviceInterface deviceInterface : interfaces) {
            // Matches on ifDescr, so the LACP interface names must be spelled exactly like the
            // stored interface descriptions.
            if (f5PhysicalPortList.contains(deviceInterface.getIfDescr())) {
                f5MacList.add(deviceInterface.getIfPhysAddress());
            }
        }
        if (CollectionUtils.isEmpty(f5MacList)) {
            log.info("f5根据聚合口下的物理口名称 未获取到对应mac地址");
            return Collections.emptyList();
        }
        log.info("f5接口表的mac地址集合为：{}", f5MacList);
        //获取到f5的mac集合 开始查询cisco这边的mac表 看对应的portchannel
        log.info("思科{}开始根据f5mac地址 查询mac对应的port-channel（聚合口）", remDevice.getIpAddress());
        // Returns the Cisco port names that learned any of these MACs; these may be port-channels
        // or plain ports.
        Set<String> ciscoPortChannelSet = getCiscoPortChannelList(remDevice, f5MacList);
        if (CollectionUtils.isNotEmpty(ciscoPortChannelSet)){
            log.info("思科获取到的portchannel集合为：{}", ciscoPortChannelSet);
            //根据portChannel 获取下属的物理口
            log.info("思科开始获取portChannel下的物理口");
            List<String> ciscoPhysicalPortList = getPhysicalPortByPortChannelList(remDevice, ciscoPortChannelSet);
            if (CollectionUtils.isNotEmpty(ciscoPhysicalPortList)){
                log.info("思科获取到的物理口集合为：{}", ciscoPhysicalPortList);
                // Members are paired purely by list position, and the shorter list sets the count.
                // F5 ports [1.1, 1.2, 1.3] and Cisco ports [Eth1/1, Eth1/2] give the links
                // 1.1–Eth1/1 and 1.2–Eth1/2, and 1.3 gets no link. The pairs are only correct when
                // both lists come back in matching order.
                for (int index = 0; index < f5PhysicalPortList.size() && index < ciscoPhysicalPortList.size(); index++) {
                    DiscoverFilterLink discoverRouteLinkPO = new DiscoverFilterLink();
                    discoverRouteLinkPO.setLocDeviceUuid(localDevice.getDeviceUuid());
                    discoverRouteLinkPO.setLocPortName(f5PhysicalPortList.get(index));
                    discoverRouteLinkPO.setRemDeviceUuid(remDevice.getDeviceUuid());
                    discoverRouteLinkPO.setRemPortName(ciscoPhysicalPortList.get(index));
                    log.info("f5-cisco聚合口解析出的链路【{}】：{}——{}", (index + 1), f5PhysicalPortList.get(index), ciscoPhysicalPortList.get(index));
                    discoverRouteLinkPOList.add(discoverRouteLinkPO);
                }
                log.info("{}, {}, f5-cisco聚合口解析出的链路: {}", locDevicePO.getIpAddress(), remDevice.getIpAddress(),  discoverRouteLinkPOList);
            }else {
                log.info("思科未获取到聚合口下的物理口");
                return Collections.emptyList();
            }
        }else {
            log.info("思科未获取到portchannel");
            return Collections.emptyList();
        }

        return discoverRouteLinkPOList;
    }

    /**
     * 获取字符串末尾数字部分
     */
    private int getStringLastDigit(String text) {
        // 定义正则表达式模式，匹配字符串末尾的数字部分
        Pattern pattern = Pattern.compile("\\d+$");
        // The pattern is anchored at the end of the text, so "Eth1/12" gives 12 and "Po" gives 0.
        // A run of digits beyond int range makes Integer.valueOf throw NumberFormatException.
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return Integer.valueOf(matcher.group());
        }
        return 0; // 如果未找到数字部分，返回默认值 0
    }

    /**
     * 根据portChannel 获取下属的物理口
     */
    private List<String> getPhysicalPortByPortChannelList(DiscoverDevicePO remDevice, Set<String> ciscoPortChannelSet) {
        List<String> physicalPortNameList = new ArrayList<>();
        List<InterfaceModel> physicalPorts = new ArrayList<>();
        // Uses the cisco-switch plugin credential and parses every LACP group on the switch, then
        // filters by port-channel name here.
        SnmpConnectConfig ciscoSnmpConnectConfig = getAggCredential(remDevice.getDeviceUuid(), "cisco-switch");
        log.info("思科开始解析portChannel下的物理口");
        List<LACPModel> lacpModels = getPolymerizationPortService.getlacpModelListByPolymerizationPort("cisco",
                "lacp", ciscoSnmpConnectConfig, "");
        if (CollectionUtils.isNotEmpty(lacpModels)){
            for (String portChannel : ciscoPortChannelSet) {
                // The "Po" check is case-sensitive. Names without it, such as a plain Ethernet
                // port that learned the MAC, are kept as physical ports.
                if(portChannel.contains("Po")){
                    for (LACPModel lacpModel:lacpModels) {
                        // The port-channel name is compared with the group's aggregate port name,
                        // ignoring case.
                        if(portChannel.equalsIgnoreCase(lacpModel.getPolymerizationPort())) {
                            physicalPorts.addAll(lacpModel.getPhysicalPortList());
                            log.info("发现对应portChannel{},下物理口为：{}", portChannel, lacpModel.getPhysicalPortList());
                        }
                    }

                } else {
                    log.info("portChannel：{}未包含“Po”，直接当作物理口",portChannel);
                    physicalPortNameList.add(portChannel);
                }
            }
            // Member ports are appended after the names kept directly. The input is a HashSet with
            // no defined iteration order, so the order of this list, which drives the positional
            // pairing, is not fixed.
            for (InterfaceModel interfaceModel : physicalPorts) {
                physicalPortNameList.add(interfaceModel.getInterfaceName());
            }
        }else {
            log.info("思科未解析出portChannel下的物理口");
            // With no LACP data at all, even the port names without "Po" are not returned.
            return Collections.emptyList();
        }
        return physicalPortNameList;
    }

    /**
     * 根据f5的mac地址 在思科的mac信息中查找对应的portchannel
     */
    private Set<String> getCiscoPortChannelList(DiscoverDevicePO remDevice, List<String> f5MacList) {
        // A set, so a port that learned several F5 MACs is listed only once.
        Set<String> ciscoPortNameList = new HashSet<>();
        log.info("{}思科开始查询mac信息", remDevice.getIpAddress());
        DeviceBridgePO deviceBridge = deviceBridgeService.getDeviceBridge(remDevice.getDeviceUuid());
        // An empty MAC list returns the empty set without reading the bridge record or running
        // SSH.
        if (!f5MacList.isEmpty()){
            if (ObjectUtils.isNotEmpty(deviceBridge)){
                log.info("查询到的思科mac信息为：{}", deviceBridge);
                // Each bridge entry is checked against every F5 MAC after both are stripped of
                // separators, so the work grows as bridge entries times MACs.
                for (DeviceBridge ciscoMac : deviceBridge.getBridgeList()) {
                    for (String f5Mac : f5MacList) {
                        String f5MacString = reformMac(f5Mac);
                        String ciscoMacString = reformMac(ciscoMac.getFdbAddress());
                        if (StringUtils.equalsIgnoreCase(f5MacString, ciscoMacString)){
                            ciscoPortNameList.add(ciscoMac.getIfDescr());
                        }
                    }
                }
            }else {
                // Live SSH acquisition runs only when no bridge record is stored for the switch.
                log.info("{}思科未查询到mac信息，开始手动ssh获取mac信息", remDevice.getIpAddress());
                SnmpConnectConfig ciscoSnmpConnectConfig = getAggCredential(remDevice.getDeviceUuid(), "cisco-switch");
                List<MacAddrModel> macAddrList = acquisitionService.getMacAddrList("cisco", remDevice.getDeviceType(),
                        "mac", ciscoSnmpConnectConfig);
                // An empty or null SSH result gives an empty set here, and the caller then reports
                // that no port-channel was found.
                if (CollectionUtils.isNotEmpty(macAddrList)){
                    for (MacAddrModel ciscoMac : macAddrList) {
                        for (String f5Mac : f5MacList) {
                            String f5MacString = reformMac(f5Mac);
                            String ciscoMacString = reformMac(ciscoMac.getFdbAddress());
                            if (StringUtils.equalsIgnoreCase(f5MacString, ciscoMacString)){
                                ciscoPortNameList.add(ciscoMac.getIfDescr());
                            }
                        }
                    }
                }else {
                    log.info("{}思科ssh获取mac信息失败", remDevice.getIpAddress());
                    return Collections.emptySet();
                }
            }
        }

        return ciscoPortNameList;
    }

    /**
     * 去掉mac地址中的分隔符 便于对比是否相同
     */
    private String reformMac(String macString) {
        // Only one kind of separator is removed, and dots take precedence. "001a.2b3c.4d5e"
        // becomes "001a2b3c4d5e" and "00:1A:2B:3C:4D:5E" becomes "001A2B3C4D5E". Case is left as
        // is because the callers compare ignoring case.
        if (macString.contains(".")){
            macString = macString.replace(".", "");
        }else if (macString.contains(":")){
            macString = macString.replace(":", "");
        }

        return macString;
    }

    /**
     * 格式化接口名称
     */
    private String reformInterfaceName(String localPortName) {
        // A "/Common/" path keeps only the part after the last slash. Otherwise, a name containing
        // "_vlan" is cut at its last underscore, so "trunk1_vlan" becomes "trunk1". Names with
        // neither pass through unchanged.
        if (localPortName.contains("/Common/")){
            localPortName = localPortName.substring(localPortName.lastIndexOf('/') + 1);
        }else if(localPortName.contains("_vlan")){
            localPortName = localPortName.substring(0, localPortName.lastIndexOf('_'));
        }

        return localPortName;
    }

    /**
     * 组装正常解析所需得凭证信息
     */
    private SnmpConnectConfig getAggCredential(String deviceUuid, String pluginId){
        // Returned even when the device or its SSH data is missing, in which case no credential is
        // set on it.
        SnmpConnectConfig snmpConnectConfig = new SnmpConnectConfig();
        DiscoverDevice device = discoverDeviceService.getDiscoverDeviceByUuid(deviceUuid);
        if (device != null) {
            DeviceCredential credential = sshDataService.getSshData(device.getCredentialUuid());
            if (credential != null) {
                SshAcquisitionCredential sshCredential = new SshAcquisitionCredential();
                sshCredential.setDeviceUuid(deviceUuid);
                sshCredential.setHost(device.getIpAddress());
                sshCredential.setLoginName(credential.getLoginName());
                if (!StringUtils.isEmpty(credential.getLoginPassword())) {
                    // The stored password is decoded with Encodes.decodeBase64Key. An empty stored
                    // password leaves the login password unset.
                    sshCredential.setLoginPassword(Encodes.decodeBase64Key(credential.getLoginPassword()));
                }
                // The SSH port is fixed at 22 whatever the device record holds. The plugin id
                // travels in the credential, and in CiscoSpecialTreatmentServiceImpl it also forms
                // the first part of the result file name.
                sshCredential.setPort(22);
                sshCredential.setPluginId(pluginId);
                sshCredential.setCommType("SSH");
                snmpConnectConfig.setCredential(sshCredential);
            }
        }

        return snmpConnectConfig;
    }


}
