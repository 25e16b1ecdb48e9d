/*
 * Extends a logic zone entity with display data: devices, business zone name, zone type and
 * detail, security attribute, level, subnet count and list, and a device-deleted flag. Most
 * members are plain accessors. getDeviceInfo instead parses the stored device string into
 * LogicZoneDeviceEntity objects and returns them as a JSON array, so the value written and the
 * value read differ in form.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.LogicZoneDeviceEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.valnevo.totems.common.utils.StringUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 逻辑域Dto
 */
public class LogicZoneDto extends LogicZoneEntity {

    /**
     * Raw device text in comma-separated entries, each made of four parts joined by @@@ in the
     * order type, vendor, uuid, name.
     */
    private String deviceInfo;
    private String businessZoneName;
    private String zoneType;
    private String zoneDetail;
    private String securityAttribute;
    /**
     * A boxed Byte, so an unknown level stays null, while subnetNum is a primitive int that reads
     * 0 until it is set.
     */
    private Byte level;
    private int subnetNum;

    private List<LogicZoneSubnetDto> subnetList;

    private boolean deviceDelete;

    public String getZoneType() {
        return zoneType;
    }

    public void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    public String getZoneDetail() {
        return zoneDetail;
    }

    public void setZoneDetail(String zoneDetail) {
        this.zoneDetail = zoneDetail;
    }

    public String getSecurityAttribute() {
        return securityAttribute;
    }

    public void setSecurityAttribute(String securityAttribute) {
        this.securityAttribute = securityAttribute;
    }

    public Byte getLevel() {
        return level;
    }

    public void setLevel(Byte level) {
        this.level = level;
    }

    public int getSubnetNum() {
        return subnetNum;
    }

    public void setSubnetNum(int subnetNum) {
        this.subnetNum = subnetNum;
    }

    public List<LogicZoneSubnetDto> getSubnetList() {
        return subnetList;
    }

    public void setSubnetList(List<LogicZoneSubnetDto> subnetList) {
        this.subnetList = subnetList;
    }

    public boolean isDeviceDelete() {
        return deviceDelete;
    }

    public void setDeviceDelete(boolean deviceDelete) {
        this.deviceDelete = deviceDelete;
    }

    public String getDeviceInfo() {
        // When StringUtils.isBlank holds, the method returns null rather than an empty JSON array.
        if (StringUtils.isBlank(deviceInfo)) {
            return null;
        }
        String[] deviceStrArray = deviceInfo.split(",");
        List<LogicZoneDeviceEntity> logicZoneDeviceEntityList = new ArrayList<>();
        for (String deviceStr : deviceStrArray) {
            String[] deviceArray = deviceStr.split("@@@");
            // A single malformed entry makes the whole result null and discards the entries parsed
            // before it. For example, "fw@@@v@@@u1@@@n1,bad" yields null, and so does
            // "a@@@b@@@c@@@", because split drops the trailing empty part and leaves three.
            if (deviceArray.length != 4) {
                return null;
            }
            LogicZoneDeviceEntity entity = new LogicZoneDeviceEntity();
            entity.setDeviceType(deviceArray[0]);
            entity.setVendorName(deviceArray[1]);
            entity.setDeviceUuid(deviceArray[2]);
            entity.setDeviceName(deviceArray[3]);
            logicZoneDeviceEntityList.add(entity);
        }
        // fastjson serializes the list, so the JSON keys come from the bean properties of
        // LogicZoneDeviceEntity.
        return JSONObject.toJSONString(logicZoneDeviceEntityList);
    }

    /**
     * Stores the raw string unchanged, so the parsing runs again on every call to getDeviceInfo.
     */
    public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
    }

    public String getBusinessZoneName() {
        return businessZoneName;
    }

    public void setBusinessZoneName(String businessZoneName) {
        this.businessZoneName = businessZoneName;
    }
}
