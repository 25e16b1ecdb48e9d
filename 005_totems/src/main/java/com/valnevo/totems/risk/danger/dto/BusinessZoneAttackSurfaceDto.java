/*
 * Attack surface summary for one business zone: the zone entity with a separate name, importance
 * level, zone names for a selection box, IP and open port lists beside separately held count
 * strings, a total route count and an exposure level. It adds only getters and setters to BaseDto
 * and stores every value untrimmed.
 */
package com.valnevo.totems.risk.danger.dto;

import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import com.valnevo.totems.common.BaseDto;

import java.util.List;

/**
 * @Description 资产分组暴露面dto
 */
public class BusinessZoneAttackSurfaceDto extends BaseDto{

    /**
     * 业务区
     */
    private BusinessZoneEntity businessZone;

    /**
     * zone名称
     */
    private String name;

    /**
     * 重要等级
     */
    private String miitLevel;

    /**
     * 所属zone名称列表
     */
    private List<String> businessZoneNameList;

    /**
     * @Description zone name 选择框使用
     */
    private String businessZoneNameStr;

    /**
     * 资产数量
     */
    private String ipCount;

    /**
     * Kept apart from ipCount; nothing here derives the count string from this list, so callers
     * must keep the two in step.
     */
    private List<String> ipList;

    /**
     * 开放端口数量
     */
    private String openPortCount;

    /**
     * Likewise independent of openPortCount, which is not computed from this list.
     */
    private List<String> openPortList;

    /**
     * A primitive int, so it reads 0 rather than null when never set, unlike the other fields
     * here.
     */
    private int totalRoute;

    /**
     * 暴露等级
     */
    private String exposureLevel;

    public BusinessZoneEntity getBusinessZone() {
        return businessZone;
    }

    /**
     * Held apart from name; setting the entity does not copy its name into the name field.
     */
    public void setBusinessZone(BusinessZoneEntity businessZone) {
        this.businessZone = businessZone;
    }

    public List<String> getBusinessZoneNameList() {
        return businessZoneNameList;
    }

    public void setBusinessZoneNameList(List<String> businessZoneNameList) {
        this.businessZoneNameList = businessZoneNameList;
    }

    public List<String> getIpList() {
        return ipList;
    }

    public void setIpList(List<String> ipList) {
        this.ipList = ipList;
    }

    public String getOpenPortCount() {
        return openPortCount;
    }

    public void setOpenPortCount(String openPortCount) {
        this.openPortCount = openPortCount;
    }

    public List<String> getOpenPortList() {
        return openPortList;
    }

    public void setOpenPortList(List<String> openPortList) {
        this.openPortList = openPortList;
    }

    public int getTotalRoute() {
        return totalRoute;
    }

    public void setTotalRoute(int totalRoute) {
        this.totalRoute = totalRoute;
    }

    public String getExposureLevel() {
        return exposureLevel;
    }

    public void setExposureLevel(String exposureLevel) {
        this.exposureLevel = exposureLevel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMiitLevel() {
        return miitLevel;
    }

    public void setMiitLevel(String miitLevel) {
        this.miitLevel = miitLevel;
    }

    public String getIpCount() {
        return ipCount;
    }

    public void setIpCount(String ipCount) {
        this.ipCount = ipCount;
    }

    public String getBusinessZoneNameStr() {
        return businessZoneNameStr;
    }

    public void setBusinessZoneNameStr(String businessZoneNameStr) {
        this.businessZoneNameStr = businessZoneNameStr;
    }

}
