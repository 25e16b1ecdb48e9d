/*
 * Filters candidate links found by discovery. Device levels are checked against a level tag, and
 * route or subnet links are matched against LLDP links by their two device uuids and two port
 * names. Links that have a manual record are skipped, and so are devices whose names carry certain
 * markers. A link also fails when the local port's MAC leads, through the remote device's
 * forwarding table, to a remote port already used by LLDP or CDP. The field matching is done by
 * reflection in domainEquals and getClassValue, which call public getters by name.
 */
package com.valnevo.totems.business.task.service.impl;

import com.valnevo.totems.business.device.entity.DeviceBridge;
import com.valnevo.totems.business.device.entity.DeviceCdp;
import com.valnevo.totems.business.device.entity.DeviceInterface;
import com.valnevo.totems.business.device.entity.DeviceLldp;
import com.valnevo.totems.business.device.entity.DiscoverDevice;
import com.valnevo.totems.business.device.po.DeviceBridgePO;
import com.valnevo.totems.business.device.po.DeviceCdpPO;
import com.valnevo.totems.business.device.po.DeviceLldpPO;
import com.valnevo.totems.business.device.service.DeviceBridgeService;
import com.valnevo.totems.business.device.service.DeviceLldpService;
import com.valnevo.totems.business.device.service.DiscoverDeviceService;
import com.valnevo.totems.business.link.domain.DiscoverLldpLink;
import com.valnevo.totems.business.link.domain.DiscoverManualLink;
import com.valnevo.totems.business.link.domain.DiscoverRouteLinkPO;
import com.valnevo.totems.business.link.domain.DiscoverSubnetLinkPO;
import com.valnevo.totems.business.link.entity.DiscoverLinkInfo;
import com.valnevo.totems.business.link.service.ManualLinkService;
import com.valnevo.totems.business.task.service.LinkFilterService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class LinkFilterServiceImpl implements LinkFilterService {

    private static final Logger log = LoggerFactory.getLogger(LinkFilterServiceImpl.class);

    /**
     * Consulted only by isDeletedLink.
     */
    @Autowired
    ManualLinkService manualLinkService;

    @Autowired
    DiscoverDeviceService discoverDeviceService;

    /**
     * Supplies the remote device's forwarding table in isNotConflictAgainstLldp.
     */
    @Autowired
    DeviceBridgeService deviceBridgeService;

    /**
     * Supplies both the LLDP and the CDP tables of the remote device in isNotConflictAgainstLldp.
     */
    @Autowired
    DeviceLldpService  deviceLldpService;

    @Override
    public boolean acrossDeviceLevel(Integer deviceLevel, String deviceLevelTag) {
        // The tag must hold at least two numeric segments split by "_". A null tag, a missing
        // second segment or a non-number throws instead of returning.
        String[] deviceLevelArr= deviceLevelTag.split("_");
        // 层级标识首段与本设备层级不一致，视为跨层级
        if ( !deviceLevel.equals(Integer.valueOf(deviceLevelArr[0]))) {
            return true;
        }
        // 不同级设备链路跨越多个层级
        int remDeviceLevel = Integer.valueOf(deviceLevelArr[1]);
        // Neighbouring levels pass and wider gaps count as crossing. For example, level 2 with tag
        // "2_3" gives -1 and returns false, while tag "2_4" gives -2 and returns true.
        int levelDiff = deviceLevel-remDeviceLevel;
        if (levelDiff <= 1 && levelDiff >= -1) {
            return false;
        }
        return true;
    }

    @Override
    public boolean judgeRouteLink(DiscoverRouteLinkPO domain, List<DiscoverLldpLink> lldpLink) {
        // A null domain or an empty list gives false, but a null list throws. The first LLDP link
        // with the same two device uuids and two port names makes the route link valid.
        if ( domain != null && lldpLink.isEmpty() == false) {
            for ( DiscoverLldpLink lldpDomian : lldpLink) {
                if ( domainEquals(domain, lldpDomian)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean judgeSubnetLink(DiscoverSubnetLinkPO domain, List<DiscoverLldpLink> lldpLink, List<DiscoverRouteLinkPO> routeLink) {
        // Uses the same four-field match against the LLDP links as judgeRouteLink; the routeLink
        // argument plays no part in the result.
        if ( domain != null && lldpLink.isEmpty() == false) {
            for ( DiscoverLldpLink lldpDomian : lldpLink) {
                if ( domainEquals(domain, lldpDomian)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isDeletedLink(DiscoverLinkInfo dLinkInfo) {
        // A manual record with the same local and remote device, port and link type marks the link
        // as deleted. ObjectUtils.isEmpty treats both a null and an empty result as not deleted.
        List<DiscoverManualLink> mLinkInfos = manualLinkService.getManualLinkByLocRemAndType( dLinkInfo.getLocDeviceUuid(), dLinkInfo.getLocPortName(), dLinkInfo.getRemDeviceUuid(), dLinkInfo.getRemPortName(), dLinkInfo.getLinkType());
        if ( ObjectUtils.isEmpty(mLinkInfos)) {
            return false;
        }
        log.info( "链路：{}为已删除的链路，不新增此链路", dLinkInfo);
        return true;
    }

    @Override
    public boolean isNotConflictAgainstLldp( List<DeviceInterface> deviceInterfaceList, DiscoverLinkInfo dLinkInfo) {
        String locPortValue = dLinkInfo.getLocPortName();
        String locPortKey = "";
        // 寻找本地端口的MAC地址
        for (DeviceInterface device : deviceInterfaceList){
            if (StringUtils.hasLength(device.getIfDescr())) {
                if (device.getIfDescr().equals(locPortValue)) {
                    locPortKey = device.getIfPhysAddress();
                }
            }
        }
        //从对端设备的fdb表中根据local的mac地址获取port
        String remPortValue = "";
        // A blank or all-zero MAC skips both lookups, which leaves remPortValue empty so the
        // method ends up returning true.
        if (StringUtils.hasLength(locPortKey) && !"00:00:00:00:00:00".equals(locPortKey)) {
            DeviceBridgePO deviceBridgePO = deviceBridgeService.getDeviceBridge(dLinkInfo.getRemDeviceUuid());
            if(deviceBridgePO != null) {
                List<DeviceBridge> bridgeList = deviceBridgePO.getBridgeList();
                // The first forwarding entry whose address equals the local MAC gives the remote
                // port name.
                for(DeviceBridge deviceBridge : bridgeList) {
                    if(locPortKey.equals(deviceBridge.getFdbAddress())) {
                        remPortValue = deviceBridge.getIfDescr();
                        break;
                    }
                }
            }
        }
        // 从对端设备的lldp表中查找是否存在相同的端口
        if (StringUtils.hasLength(remPortValue)) {
            DeviceLldpPO deviceLldpPO = deviceLldpService.getDeviceLldp(dLinkInfo.getRemDeviceUuid());
            DeviceCdpPO  deviceCdpPO = deviceLldpService.getDeviceCdp(dLinkInfo.getRemDeviceUuid());
            // 寻找lldp链路的端口
            if(deviceLldpPO != null) {
                List<DeviceLldp> lldpList = deviceLldpPO.getLldpList();
                for(DeviceLldp deviceLldp : lldpList) {
                    if(remPortValue.equals(deviceLldp.getLldpLocPortName())) {
                        return false;
                    }
                }
            }
            // 寻找cdp链路的端口
            if (deviceCdpPO != null) {
                List<DeviceCdp> cdpList = deviceCdpPO.getCdpList();
                for (DeviceCdp deviceCdp : cdpList) {
                    if (remPortValue.equals(deviceCdp.getIfDescr())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean HjOrJrSubnetLink(DiscoverDevice discoverDevice) {
        // 设备名称中包含“ZXDS|JR”或“ZXDS|HJ”、“HXYW-HJ”、“SC-SDN-LEF”、“BF-JR”、"GLYW-HJ"、"GLYW-WZJR-JR"、"HXGL-JR"、"HXGL1-JR"、"DP-JR"、"DP-LIM-JR"的设备不生成子网链路
        if ( discoverDevice.getDeviceName().contains("ZXDS") && (discoverDevice.getDeviceName().contains("JR") || discoverDevice.getDeviceName().contains("HJ")) || discoverDevice.getDeviceName().contains("HXYW-HJ") || discoverDevice.getDeviceName().contains("SC-SDN-LEF")
                || discoverDevice.getDeviceName().contains("BF-JR") || discoverDevice.getDeviceName().contains("GLYW-HJ") || discoverDevice.getDeviceName().contains("GLYW-WZJR-JR")
                || discoverDevice.getDeviceName().contains("HXGL-JR") || discoverDevice.getDeviceName().contains("HXGL1-JR") || discoverDevice.getDeviceName().contains("DP-JR")
                || discoverDevice.getDeviceName().contains("DP-LIM-JR")) {
            return false;
        }
        return true;
    }

    /**
     * 使用指定属性判断两个对象是否相等
     * 1. 当 source 或者 target 为 null 时，返回 false
     * 2. 反射判断 source 对象中的某个属性值是否与 target 对象相同
     *
     * @param source 源对象
     * @param target 目标对象
     * @return
     */
    public static boolean domainEquals(Object source, Object target) {
        if(source == null || target == null){
            return false;
        }
        // Objects of different classes can be compared, since only getter names matter. A field
        // that is missing or null on both sides becomes "" and counts as equal.
        boolean rv = true;
        List<String> linkFields = new ArrayList<>();
        linkFields.add("locDeviceUuid");
        linkFields.add("locPortName");
        linkFields.add("remDeviceUuid");
        linkFields.add("remPortName");
        for (String nameKey : linkFields) {
            // getClassValue is called twice per side, so each getter on the object runs twice for
            // every field compared.
            String srcValue = getClassValue(source, nameKey) == null ? "" : getClassValue(source, nameKey).toString();
            String tarValue = getClassValue(target, nameKey) == null ? "" : getClassValue(target, nameKey).toString();
            if ( !srcValue.equals(tarValue)) {
                rv = false;
                break;
            }
        }
        return rv;
    }

    /**
     * 反射取值
     * 1.只支持 源对象 中方法名前缀为 get 的方法
     *
     * @param obj 源对象
     * @param fieldName 字段名称
     * @return
     */
    public static Object getClassValue(Object obj, String fieldName) {
        // 1. 判断对象是否为空
        if (obj == null) {
            return null;
        }
        // Every public get method is invoked before its name is checked. Methods that need
        // arguments throw and are skipped by the inner catch.
        try{
            // 2. 获取类的 Class 对象
            Class beanClass = obj.getClass();
            // 3. 获取 Class 对象中的所有方法
            Method[] ms = beanClass.getMethods();
            // 4. 循环 Class 中的所有方法，查找符合要求的方法
            for (int i = 0; i < ms.length; i++) {
                // 6.1 判断方法是否以 get 开头，如果是继续执行 6.2 否则继续循环
                if (ms[i].getName().startsWith("get")) {
                    // 6.2 执行 get 方法得到返回值，并赋值给 Object 对象
                    Object objValue = null;
                    try {
                        objValue = ms[i].invoke(obj);
                    } catch (Exception e) {
                        log.info("反射取值出错：" + e.toString());
                        continue;
                    }
                    // A getter that returns null never matches, so a null field yields null at the
                    // end, the same as a field with no getter.
                    if (objValue != null) {
                        // The match ignores case, on either the whole method name or the name
                        // after "get". For example, fieldName "locPortName" matches getLocPortName
                        // through "LOCPORTNAME". A fieldName of "sid" also accepts getId.
                        if(ms[i].getName().toUpperCase().equals(fieldName.toUpperCase()) || ms[i].getName().substring(3).toUpperCase().equals(fieldName.toUpperCase())) {
                            return objValue;
                        }else if(fieldName.toUpperCase().equals("SID") && (ms[i].getName().toUpperCase().equals("ID") || ms[i].getName().substring(3).toUpperCase().equals("ID"))){
                            return objValue;
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any failure outside the per-method invoke, such as a null fieldName, is reported as
            // null rather than thrown.
            return null;
        }
        return null;
    }
}
