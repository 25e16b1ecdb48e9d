/*
 * Extends LogicZoneEntity with display fields for a logical security zone: type, detail text,
 * security attribute, level and subnet count. ExternalZoneServiceImpl returns it from the zone
 * lookups by UUID and by IP.
 */
package com.valnevo.totems.taiji.vo;

import com.valnevo.totems.taiji.entity.LogicZoneEntity;

/**
 * @Description: 逻辑安全域对象
 */
public class LogicZoneVO extends LogicZoneEntity {

    /**
     * 逻辑域类型
     */
    private String zoneType;

    /**
     * 安全域详情描述
     */
    private String zoneDetail;

    /**
     * 安全属性
     */
    private String securityAttribute;

    /**
     * 等级
     */
    private Byte level;

    /**
     * 所属子网个数
     */
    private int subnetNum;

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

    /**
     * level is a boxed Byte, so callers must allow null when no level was set.
     */
    public Byte getLevel() {
        return level;
    }

    public void setLevel(Byte level) {
        this.level = level;
    }

    /**
     * Stays 0 unless set, so an unset count cannot be told apart from a zone with no subnets.
     */
    public int getSubnetNum() {
        return subnetNum;
    }

    public void setSubnetNum(int subnetNum) {
        this.subnetNum = subnetNum;
    }

    /**
     * Returns only what LogicZoneEntity.toString produces; none of the five fields declared here
     * are added.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
