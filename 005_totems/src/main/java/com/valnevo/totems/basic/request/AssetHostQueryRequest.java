/*
 * Collects filter fields for a host asset query on top of TimeParamDto's time parameters: text
 * filters such as name, model, description, OS, zone and subnet names, software, port, protocol,
 * network type and IP address; numeric ids for type, manufacturer and risk level; and uuids or
 * uuid lists for business zone, logic zone, subnets and host groups. Every field starts null and
 * is only stored and returned through plain accessors, so the class applies no defaults, checks or
 * matching; which fields count and how they combine is left to the consumer.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.common.TimeParamDto;

import java.util.List;

/**
 * AssetHostQueryRequest
 *
 */
public class AssetHostQueryRequest extends TimeParamDto {

      // 主机名称
    private String name;
    // 主机类型
    private Integer typeId;
    // 厂商
    private Integer manufacturerId;
    // 设备型号
    private String productModel;
     // 主机组
    private String assetGroup;
    // 主机组列表
    private List<String> assetGroupList;
    // 描述
    private String assetDesc;
        // 风险等级
    private Integer importanceLevel;
    //OS版本
    private String os;
    //所属区域
    private String zoneName;
    //所属子网
    private String subnetName;
    //应用软件
    private String softwareName;
    //服务端口
    private String softwarePort;
    //所属协议
    private String softwareProtocol;
    //网络类型
    private String networkType;
    //IP地址
    private String ipAddress;
    //所属业务域
    private String businessZoneUuid;
    //所属逻辑域
    private String logicZoneUuid;
    //所属子网列表
    private List<String> subnetUuidList;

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
        // Held as a boxed Integer, so it stays null when unset; a caller that unboxes it to int
        // without checking gets a NullPointerException.
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }

    /**
     * 厂商
     *
     * @return
     */
    public Integer getManufacturerId() {
        return manufacturerId;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    /**
     * 设备型号
     *
     * @return
     */
    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    /**
     * 所属主机组
     *
     * @return
     */
    public String getAssetGroup() {
        // Single host group value; assetGroupList, with its own accessors at the end of the class,
        // is stored separately.
        return assetGroup;
    }

    public void setAssetGroup(String assetGroup) {
        this.assetGroup = assetGroup;
    }

    /**
     * 主机描述
     *
     * @return
     */
    public String getAssetDesc() {
        return assetDesc;
    }

    public void setAssetDesc(String assetDesc) {
        this.assetDesc = assetDesc;
    }

    /**
     * 风险等级
     *
     * @return
     */
    public Integer getImportanceLevel() {
        // Boxed like typeId, so an unset risk level stays null instead of becoming 0.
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
    public String getSubnetName() {
        // Subnet filter by name; subnetUuidList holds subnets by uuid, and the two are
        // independent, so setting one neither clears nor fills the other.
        return subnetName;
    }

    public void setSubnetName(String subnetName) {
        this.subnetName = subnetName;
    }

    /**
     * 应用软件
     *
     * @return
     */
    public String getSoftwareName() {
        return softwareName;
    }

    public void setSoftwareName(String softwareName) {
        this.softwareName = softwareName;
    }

    /**
     * 服务端口
     *
     * @return
     */
    public String getSoftwarePort() {
        // Port is kept as a String, so no numeric range check happens here.
        return softwarePort;
    }

    public void setSoftwarePort(String softwarePort) {
        this.softwarePort = softwarePort;
    }

    public String getSoftwareProtocol() {
        return softwareProtocol;
    }

    public void setSoftwareProtocol(String softwareProtocol) {
        this.softwareProtocol = softwareProtocol;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getBusinessZoneUuid() {
        return businessZoneUuid;
    }

    public void setBusinessZoneUuid(String businessZoneUuid) {
        this.businessZoneUuid = businessZoneUuid;
    }

    public String getLogicZoneUuid() {
        return logicZoneUuid;
    }

    public void setLogicZoneUuid(String logicZoneUuid) {
        this.logicZoneUuid = logicZoneUuid;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * request.
     */
    public List<String> getSubnetUuidList() {
        return subnetUuidList;
    }

    /**
     * Stores the caller's list reference as given, whether null, empty or filled; later changes by
     * the caller are visible here.
     */
    public void setSubnetUuidList(List<String> subnetUuidList) {
        this.subnetUuidList = subnetUuidList;
    }

    public List<String> getAssetGroupList() {
        return assetGroupList;
    }

    public void setAssetGroupList(List<String> assetGroupList) {
        this.assetGroupList = assetGroupList;
    }
}
