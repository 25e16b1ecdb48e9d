package com.valnevo.totems.business.task.service.impl;

import com.valnevo.totems.business.device.entity.DeviceCredential;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DiscoverDevicePO;
import com.valnevo.totems.business.device.service.DeviceSshDataService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.domain.DiscoverFilterLink;
import com.valnevo.totems.business.task.service.ScanDeviceService;
import com.valnevo.totems.discover.common.utils.Encodes;
import com.valnevo.totems.discover.common.utils.IdGenerator;
import com.valnevo.totems.process.connection.snmp.config.SnmpConnectConfig;
import com.valnevo.totems.process.standard.domain.SshAcquisitionCredential;
import com.valnevo.totems.process.standard.service.DisposePolymerizationPortService;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ScanDeviceServiceImpl implements ScanDeviceService {
    private static final Logger log =  LoggerFactory.getLogger(ScanDeviceServiceImpl.class);

    @Autowired
    private DiscoverDeviceService discoverDeviceService;

    @Autowired
    private DeviceSshDataService sshDataService;

    @Autowired
    private DisposePolymerizationPortService disposePolymerizationPortService;

    /**
     * 功能        处理F5与cisco在链路层面的负载均衡
     * @param  [currentDevice, filterLinkList]
     * @return [处理后的链路列表]
     */

    @Override
    public List<DiscoverFilterLink> disposeF5CiscoPolymerizationPortLink(DiscoverDevice currentDevice, List<DiscoverFilterLink> filterLinkList) {
        List<DiscoverFilterLink> result = new ArrayList<>();
        log.info(currentDevice.getIpAddress() +", 开始处理link中的F5负载均衡--思科交换机链路, link: size, " + filterLinkList.size() + ", " + filterLinkList.toString());
        for(DiscoverFilterLink routeLinkPO :filterLinkList){
            DiscoverDevicePO localDevicePO = discoverDeviceService.getDiscoverDevicePO(routeLinkPO.getLocDeviceUuid());
            log.info("本端设备信息：Ip:{},类型：{}", localDevicePO.getIpAddress(), localDevicePO.getVendorName());
            DiscoverDevicePO remDevicePO = discoverDeviceService.getDiscoverDevicePO(routeLinkPO.getRemDeviceUuid());
            log.info("对端设备信息：Ip:{},类型{}", remDevicePO.getIpAddress(), remDevicePO.getVendorName());
            List<DiscoverFilterLink> discoverRouteLinkPOList = new ArrayList<>();
            // Vendor names are compared ignoring case, so "F5" and "Cisco" also match.
            if ("f5".equalsIgnoreCase(localDevicePO.getVendorName())
                    && "cisco".equalsIgnoreCase(remDevicePO.getVendorName())) {
                log.info("本端设备为f5，对端为思科，开始处理聚合口流程");
                discoverRouteLinkPOList =
                        disposePolymerizationPortService.disposeF5CiscoPolymerizationPortLinkWhileLocalIsF5(routeLinkPO.getLocPortName(),localDevicePO,remDevicePO, routeLinkPO.getRemPortName());
            } else if ("f5".equalsIgnoreCase(remDevicePO.getVendorName())
                    && "cisco".equalsIgnoreCase(localDevicePO.getVendorName())) {
                log.info("本端设备为思科，对端为f5，开始处理聚合口流程");
                // The F5 side is always passed first, so the service sees F5 as local here too;
                // the results are then swapped back to match this link's orientation.
                discoverRouteLinkPOList =
                        disposePolymerizationPortService.disposeF5CiscoPolymerizationPortLinkWhileLocalIsF5(routeLinkPO.getRemPortName(),remDevicePO,localDevicePO, routeLinkPO.getLocPortName());
                // 本端对端信息互换
                reverseLoaclAndRemRouteLink(discoverRouteLinkPOList);
                log.info("{}, {}, f5-cisco聚合口链路, 本端对端信息互换后结果：{} ", localDevicePO.getIpAddress(), remDevicePO.getIpAddress(), discoverRouteLinkPOList);
            }
            // Pairs that are not F5 with Cisco, and service calls that return nothing, keep the
            // original link unchanged.
            if(discoverRouteLinkPOList.isEmpty()){
                result.add(routeLinkPO);
            }else{
                for(DiscoverFilterLink discoverRouteLinkPO :discoverRouteLinkPOList){
                    // Each expanded link gets a fresh UUID and inherits the level tags and link
                    // type of the link it replaces.
                    discoverRouteLinkPO.setUuid(IdGenerator.uuid());
                    discoverRouteLinkPO.setDeployLevelTag(routeLinkPO.getDeployLevelTag());
                    discoverRouteLinkPO.setDeviceLevelTag(routeLinkPO.getDeviceLevelTag());
                    discoverRouteLinkPO.setLinkType(routeLinkPO.getLinkType());
                    // Duplicates are skipped using DiscoverFilterLink equality; originals added
                    // above are not checked this way.
                    if(!result.contains(discoverRouteLinkPO)) {
                        result.add(discoverRouteLinkPO);
                    }
                }
                log.info("{}, {}, f5-cisco聚合口链路处理后 result:{}", localDevicePO.getIpAddress(), remDevicePO.getIpAddress(), result);
            }
        }
        log.info(currentDevice.getIpAddress() +", 结束处理link中的F5负载均衡--思科交换机链路, phy_link: size, " + result.size() + ", " + result.toString());
        return result;
    }

    /**
     * Rebuilds each link with local and remote device UUIDs and port names swapped. The copies
     * carry only those four fields; UUID, tags and link type are set afterwards by the caller. The
     * list is refilled in place, so the caller's reference sees the swapped links.
     */
    private void reverseLoaclAndRemRouteLink(List<DiscoverFilterLink> discoverRouteLinkPOList) {
        List<DiscoverFilterLink> newDiscoverRouteLinkPOList = new ArrayList<>();
        for (DiscoverFilterLink discoverRouteLinkPO: discoverRouteLinkPOList
             ) {
            DiscoverFilterLink newDiscoverRouteLinkPO = new DiscoverFilterLink();
            newDiscoverRouteLinkPO.setLocDeviceUuid(discoverRouteLinkPO.getRemDeviceUuid());
            newDiscoverRouteLinkPO.setLocPortName(discoverRouteLinkPO.getRemPortName());
            newDiscoverRouteLinkPO.setRemDeviceUuid(discoverRouteLinkPO.getLocDeviceUuid());
            newDiscoverRouteLinkPO.setRemPortName(discoverRouteLinkPO.getLocPortName());
            newDiscoverRouteLinkPOList.add(newDiscoverRouteLinkPO);
        }
        discoverRouteLinkPOList.clear();
        discoverRouteLinkPOList.addAll(newDiscoverRouteLinkPOList);
    }


    /**
     * 功能        获取纳管设备的SSH凭证信息
     * @param  [deviceUuid, pluginId]
     * @return [snmpConnectConfig]
     */
    private SnmpConnectConfig getAggCredential(String deviceUuid, String pluginId){
        // Never returns null. A missing device or credential yields a config with no credential
        // set.
        SnmpConnectConfig snmpConnectConfig = new SnmpConnectConfig();
        DiscoverDevice device = discoverDeviceService.getDiscoverDeviceByUuid(deviceUuid);
        if(device != null){
            DeviceCredential credential = sshDataService.getSshData(device.getCredentialUuid());
            if(credential != null){
                SshAcquisitionCredential sshCredential = new SshAcquisitionCredential();
                sshCredential.setDeviceUuid(deviceUuid);
                sshCredential.setHost(device.getIpAddress());
                sshCredential.setLoginName(credential.getLoginName());
                // An empty stored password leaves the login password unset instead of decoding it.
                if(!StringUtils.isEmpty(credential.getLoginPassword())){
                    sshCredential.setLoginPassword(Encodes.decodeBase64Key(credential.getLoginPassword()));
                }
                // The SSH port is always 22, whatever the device uses.
                sshCredential.setPort(22);
                sshCredential.setPluginId(pluginId);
                sshCredential.setCommType("SSH");
                snmpConnectConfig.setCredential(sshCredential);
            }
        }
        return snmpConnectConfig;
    }

    /**
     * 功能        获取string结尾的数字
     * @param  [value]
     * @return [结尾的数字，没有则为0]
     */

    private int getStringLastDigit(String value){
        // Takes only the trailing run of digits: "Eth1/23" gives 23, "x007" gives 7, "Po" gives 0.
        // A run larger than int range makes Integer.valueOf throw NumberFormatException.
        Pattern pattern=Pattern.compile("\\d+$");
        Matcher matcher = pattern.matcher(value);
        if(matcher.find()){
            return Integer.valueOf(matcher.group());
        }else{
            return 0;
        }

    }


    /**
     * 功能        获取原始接口
     * @param  [currentInterface, deviceInterfaceList]
     * @return [父接口，找不到则为当前接口]
     */
    private DeviceInterface getPhyInterface(DeviceInterface currentInterface,List<DeviceInterface> deviceInterfaceList){
        // The whole description must end in a dot followed by digits, e.g. "Gi0/1.100"; anything
        // else is already treated as physical.
        if(StringUtils.isEmpty(currentInterface.getIfDescr())|| !currentInterface.getIfDescr().matches(".*\\.\\d+?")){
            return currentInterface;
        }else{
            // Strips only the last suffix: "Gi0/1.100" gives "Gi0/1", and "a.1.2" gives "a.1".
            String interfaceName = currentInterface.getIfDescr().substring(0, currentInterface.getIfDescr().lastIndexOf("."));
            DeviceInterface parentInterface = null;
            // Null entries are skipped. If several interfaces share the name, the last one wins;
            // if none match, the sub-interface itself is returned.
            for(DeviceInterface deviceInterface :deviceInterfaceList){
                if(deviceInterface != null && interfaceName.equals(deviceInterface.getIfDescr())){
                    parentInterface = deviceInterface;
                }
            }
            if(parentInterface != null){
                currentInterface = parentInterface;
            }
        }
        return currentInterface;

    }

}
