/*
 * Filter fields for a host information query, added to TimeParamDto's time parameters: name, type,
 * IP address, host group, risk level, OS, zone, subnet by uuid and by name, exposure level, and
 * lists of host IPs, subnet uuids and custom type sort uuids. All are plain fields with getters
 * and setters, so nulls stay null and lists are shared by reference; which filters apply is left
 * to the consumer.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.TimeParamDto;

import java.util.List;

/**
 * HostInfoQueryRequest
 *
 */
public class HostInfoQueryRequest extends TimeParamDto {

    // 主机名称
    private String name;
    // 主机类型
    private Integer typeId;
    // IP地址
    private String ipAddress;
    // 主机组
    private String assetGroup;
        // 风险等级
    private Integer importanceLevel;
    //OS版本
    private String os;
    //所属区域
    private String zoneName;
    //所属子网
    private String subnetUuid;
    //所属子网
    private String subnetName;
    //暴露程度
    private String exposureLevel;
    // 主机IP+关联ip列表
    private List<String> queryHostIpList;
    // 所属子网uuid列表
    private List<String> subnetUuidList;

    /**
     * A uuid list with no single-value counterpart, unlike subnetUuid and subnetUuidList, which
     * come in both forms.
     */
    private List<String> customTypeSortUuidList;
    /**
     * 主机名称
     *
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 主机类型
     *
     * @return
     */
    public Integer getTypeId() {
        // Boxed Integer, so an unset type stays null; unboxing it without a check throws
        // NullPointerException.
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    /**
     * IP地址
     *
     * @return
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * 所属主机组
     *
     * @return
     */
    public String getAssetGroup() {
        return assetGroup;
    }

    public void setAssetGroup(String assetGroup) {
        this.assetGroup = assetGroup;
    }

    /**
     * 风险等级
     *
     * @return
     */
    public Integer getImportanceLevel() {
        return importanceLevel;
    }

    public void setImportanceLevel(Integer importanceLevel) {
        this.importanceLevel = importanceLevel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    /**
     * 所属区域
     *
     * @return
     */
    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * 所属子网
     *
     * @return
     */
    public String getSubnetUuid() {
        // Single subnet uuid; subnetUuidList holds several, and the two are kept independently, so
        // either, both or neither may be set.
        return subnetUuid;
    }

    public void setSubnetUuid(String subnetUuid) {
        this.subnetUuid = subnetUuid;
    }

    /**
     * 所属子网
     *
     * @return
     */
    public String getSubnetName() {
        return subnetName;
    }

    public void setSubnetName(String subnetName) {
        this.subnetName = subnetName;
    }

    /**
     * 暴露程度
     *
     * @return
     */
    public String getExposureLevel() {
        // Exposure level is a String, so no numeric range is enforced here.
        return exposureLevel;
    }

    public void setExposureLevel(String exposureLevel) {
        this.exposureLevel = exposureLevel;
    }

    /**
     * Per the field comment, the host IP plus its related IPs; the list is stored and returned by
     * reference.
     */
    public List<String> getQueryHostIpList() {
        return queryHostIpList;
    }

    public void setQueryHostIpList(List<String> queryHostIpList) {
        this.queryHostIpList = queryHostIpList;
    }

    public List<String> getSubnetUuidList() {
        return subnetUuidList;
    }

    public void setSubnetUuidList(List<String> subnetUuidList) {
        this.subnetUuidList = subnetUuidList;
    }

    public List<String> getCustomTypeSortUuidList() {
        return customTypeSortUuidList;
    }

    public void setCustomTypeSortUuidList(List<String> customTypeSortUuidList) {
        this.customTypeSortUuidList = customTypeSortUuidList;
    }
}
