/*
 * Carries one discovered topology node for API exchange: its IP address, chassis identifier,
 * names, device uuid, vendor, type, grouping, two level numbers, a source code, model and room
 * location, each documented for Swagger by an ApiModelProperty label. Fields are read and written
 * only through plain getters and setters, with no checks on any value. Identity rests on the IP
 * address alone, through equals and hashCode, so two nodes with the same address but different
 * device data count as one in hash-based collections.
 */
package com.valnevo.totems.business.link.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(value = "拓扑节点")
public class DiscoverNodeDTO {

    @ApiModelProperty(value = "ip")
    private String ipAddress;

    @ApiModelProperty(value = "mac")
    private String chassisId;

    @ApiModelProperty(value = "节点名称")
    private String nodeName;

    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;

    @ApiModelProperty(value = "设备名称")
    private String deviceName;

    @ApiModelProperty(value = "厂商")
    private String vendorName;

    @ApiModelProperty(value = "设备类型")
    private String deviceType;

    @ApiModelProperty(value = "分组")
    private String branchLevel;

    @ApiModelProperty(value = "层级")
    private Integer deviceLevel;

    @ApiModelProperty(value = "部署层级")
    private Integer deployLevel;

    /**
     * The example text documents the codes 1, 2 and 3 for the three sources; the class itself
     * stores any Integer, null included, without checking it.
     */
    @ApiModelProperty(value = "数据来源",example = "1 - lldp协议  2 - route  3 - manual")
    private Integer sourceType;

    @ApiModelProperty(value = "设备型号")
    private String equipmentModel;

    @ApiModelProperty(value = "机房位置")
    private String machineLocation;


    /**
     * Equality looks only at ipAddress and ignores every other field. The receiver's ipAddress
     * must be non-null, since it is dereferenced directly, while a null ipAddress on the argument
     * simply yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain DiscoverNodeDTO, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final DiscoverNodeDTO nodeDTO = (DiscoverNodeDTO) o;
        return ipAddress.equals(nodeDTO.ipAddress);
    }

    /**
     * Hashes the same single field that equals compares, so equal nodes share a hash; a null
     * ipAddress hashes to 31, because Objects.hash wraps it in a one-element array.
     */
    @Override
    public int hashCode() {
        return Objects.hash(ipAddress);
    }


    public String getIpAddress() {
        return this.ipAddress;
    }

    public String getChassisId() {
        return this.chassisId;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    public String getDeviceUuid() {
        return this.deviceUuid;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getVendorName() {
        return this.vendorName;
    }

    public String getDeviceType() {
        return this.deviceType;
    }

    public String getBranchLevel() {
        return this.branchLevel;
    }

    public Integer getDeviceLevel() {
        return this.deviceLevel;
    }

    public Integer getDeployLevel() { return this.deployLevel; }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getEquipmentModel() {
        return equipmentModel;
    }

    public String getMachineLocation() {
        return machineLocation;
    }

    public void setIpAddress(final String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setChassisId(final String chassisId) {
        this.chassisId = chassisId;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setVendorName(final String vendorName) {
        this.vendorName = vendorName;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setBranchLevel(final String branchLevel) {
        this.branchLevel = branchLevel;
    }

    public void setDeviceLevel(final Integer deviceLevel) {
        this.deviceLevel = deviceLevel;
    }

    public void setDeployLevel(final Integer deployLevel) {
        this.deployLevel = deployLevel;
    }

    public void setSourceType(final Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setEquipmentModel(final String equipmentModel) {
        this.equipmentModel = equipmentModel;
    }

    public void setMachineLocation(final String machineLocation) {
        this.machineLocation = machineLocation;
    }

    /**
     * Lists all thirteen fields in declaration order through their getters; a field that was never
     * set prints as null.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("DiscoverNodeDTO(ipAddress=").append(this.getIpAddress()).append(", chassisId=").append(this.getChassisId()).append(", nodeName=").append(this.getNodeName()).append(", deviceUuid=").append(this.getDeviceUuid()).append(", deviceName=").append(this.getDeviceName()).append(", vendorName=").append(this.getVendorName()).append(", deviceType=").append(this.getDeviceType()).append(", branchLevel=").append(this.getBranchLevel()).append(", deviceLevel=").append(this.getDeviceLevel()).append(", deployLevel=").append(this.getDeployLevel()).append(", sourceType=").append(this.getSourceType()).append(", equipmentModel=").append(this.getEquipmentModel()).append(", machineLocation=").append(this.getMachineLocation()).append(")").toString();
    }
}
