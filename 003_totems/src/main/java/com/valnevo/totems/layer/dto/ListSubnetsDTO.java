/*
 * Carries the parameters of a paged, filtered request to list the subnets of one device. These are
 * the device uuid, page number and size, a linked-device flag, and optional filters on IPv4
 * address, linked-device name, IP type, subnet type and interface name. deviceUuid and
 * linkedDevice carry @NotNull, so a bean validator applied to this object rejects a request
 * missing either. Every other field may be null, and nothing here defaults or bounds the paging
 * values. Instances are built empty and filled by setters, or in one call through the all-fields
 * constructor; equals and hashCode cover all nine fields.
 */
package com.valnevo.totems.layer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

@ApiModel(value = "获取子网列表DTO")
public class ListSubnetsDTO {
    /**
     * The constraint is checked only when a javax.validation validator runs on this object;
     * setters and constructors accept null freely.
     */
    @NotNull
    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;

    /**
     * No default or range check: null, zero or negative page values pass through unchanged to
     * whatever consumes this object.
     */
    @ApiModelProperty(value = "起始页")
    private Integer pageNum;

    @ApiModelProperty(value = "每页大小")
    private Integer pageSize;

    /**
     * Labelled as a fuzzy-match term for the address; the matching itself is not done in this
     * class, which only carries the text.
     */
    @ApiModelProperty(value = "模糊查询ip地址")
    private String ip4Address;

    @NotNull
    @ApiModelProperty(value = "是否连接设备")
    private Boolean linkedDevice;

    @ApiModelProperty(value = "模糊查询连接设备")
    private String linkedDeviceName;

    /**
     * The label lists IP4 and IP6, but any string, including other casing, is accepted.
     */
    @ApiModelProperty(value = "ip类型(IP4、IP6)")
    private String ipType;

    /**
     * The label maps RT to general links and VNI to VXLAN tunnels; nothing here restricts the
     * value to those two codes.
     */
    @ApiModelProperty(value = "子网类型, RT:GENERAL_LINK, VNI:VXLAN_TUNNEL")
    private String subnetType;

    @ApiModelProperty(value = "接口名称")
    private String interfaceName;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getIp4Address() {
        return ip4Address;
    }

    public Boolean getLinkedDevice() {
        return linkedDevice;
    }

    public String getLinkedDeviceName() {
        return linkedDeviceName;
    }

    public String getIpType() {
        return ipType;
    }

    public String getSubnetType() {
        return subnetType;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setPageNum(final Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setIp4Address(final String ip4Address) {
        this.ip4Address = ip4Address;
    }

    public void setLinkedDevice(final Boolean linkedDevice) {
        this.linkedDevice = linkedDevice;
    }

    public void setLinkedDeviceName(final String linkedDeviceName) {
        this.linkedDeviceName = linkedDeviceName;
    }

    public void setIpType(final String ipType) {
        this.ipType = ipType;
    }

    public void setSubnetType(final String subnetType) {
        this.subnetType = subnetType;
    }

    public void setInterfaceName(final String interfaceName) {
        this.interfaceName = interfaceName;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof ListSubnetsDTO)) return false;
        final ListSubnetsDTO other = (ListSubnetsDTO) o;
        // Lets a subclass that overrides canEqual decline equality, which keeps equals symmetric
        // when subclasses add fields.
        if (!other.canEqual(this)) return false;
        final Object this$deviceUuid = this.getDeviceUuid();
        final Object other$deviceUuid = other.getDeviceUuid();
        if (this$deviceUuid == null ? other$deviceUuid != null : !this$deviceUuid.equals(other$deviceUuid))
            return false;
        final Object this$pageNum = this.getPageNum();
        final Object other$pageNum = other.getPageNum();
        if (this$pageNum == null ? other$pageNum != null : !this$pageNum.equals(other$pageNum)) return false;
        final Object this$pageSize = this.getPageSize();
        final Object other$pageSize = other.getPageSize();
        if (this$pageSize == null ? other$pageSize != null : !this$pageSize.equals(other$pageSize)) return false;
        final Object this$ip4Address = this.getIp4Address();
        final Object other$ip4Address = other.getIp4Address();
        if (this$ip4Address == null ? other$ip4Address != null : !this$ip4Address.equals(other$ip4Address))
            return false;
        final Object this$linkedDevice = this.getLinkedDevice();
        final Object other$linkedDevice = other.getLinkedDevice();
        if (this$linkedDevice == null ? other$linkedDevice != null : !this$linkedDevice.equals(other$linkedDevice))
            return false;
        final Object this$linkedDeviceName = this.getLinkedDeviceName();
        final Object other$linkedDeviceName = other.getLinkedDeviceName();
        if (this$linkedDeviceName == null ? other$linkedDeviceName != null : !this$linkedDeviceName.equals(other$linkedDeviceName))
            return false;
        final Object this$ipType = this.getIpType();
        final Object other$ipType = other.getIpType();
        if (this$ipType == null ? other$ipType != null : !this$ipType.equals(other$ipType)) return false;
        final Object this$subnetType = this.getSubnetType();
        final Object other$subnetType = other.getSubnetType();
        if (this$subnetType == null ? other$subnetType != null : !this$subnetType.equals(other$subnetType))
            return false;
        final Object this$interfaceName = this.getInterfaceName();
        final Object other$interfaceName = other.getInterfaceName();
        if (this$interfaceName == null ? other$interfaceName != null : !this$interfaceName.equals(other$interfaceName))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ListSubnetsDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $deviceUuid = this.getDeviceUuid();
        result = result * PRIME + ($deviceUuid == null ? 43 : $deviceUuid.hashCode());
        final Object $pageNum = this.getPageNum();
        result = result * PRIME + ($pageNum == null ? 43 : $pageNum.hashCode());
        final Object $pageSize = this.getPageSize();
        result = result * PRIME + ($pageSize == null ? 43 : $pageSize.hashCode());
        final Object $ip4Address = this.getIp4Address();
        result = result * PRIME + ($ip4Address == null ? 43 : $ip4Address.hashCode());
        final Object $linkedDevice = this.getLinkedDevice();
        result = result * PRIME + ($linkedDevice == null ? 43 : $linkedDevice.hashCode());
        final Object $linkedDeviceName = this.getLinkedDeviceName();
        result = result * PRIME + ($linkedDeviceName == null ? 43 : $linkedDeviceName.hashCode());
        final Object $ipType = this.getIpType();
        result = result * PRIME + ($ipType == null ? 43 : $ipType.hashCode());
        final Object $subnetType = this.getSubnetType();
        result = result * PRIME + ($subnetType == null ? 43 : $subnetType.hashCode());
        final Object $interfaceName = this.getInterfaceName();
        result = result * PRIME + ($interfaceName == null ? 43 : $interfaceName.hashCode());
        return result;
    }

    /**
     * Prints all nine fields, with nulls shown as "null", which is handy for logging a request's
     * filters.
     */
    public String toString() {
        return "ListSubnetsDTO(deviceUuid=" + this.getDeviceUuid() + ", pageNum=" + this.getPageNum() + ", pageSize=" + this.getPageSize() + ", ip4Address=" + this.getIp4Address() + ", linkedDevice=" + this.getLinkedDevice() + ", linkedDeviceName=" + this.getLinkedDeviceName() + ", ipType=" + this.getIpType() + ", subnetType=" + this.getSubnetType() + ", interfaceName=" + this.getInterfaceName() + ")";
    }

    public ListSubnetsDTO() {
    }

    /**
     * Arguments follow field declaration order. Several adjacent parameters share the type String
     * (ip4Address and linkedDeviceName, or ipType, subnetType and interfaceName), so swapping them
     * still compiles; check the order at each call.
     */
    public ListSubnetsDTO(final String deviceUuid, final Integer pageNum, final Integer pageSize, final String ip4Address, final Boolean linkedDevice, final String linkedDeviceName, final String ipType, final String subnetType, final String interfaceName) {
        this.deviceUuid = deviceUuid;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.ip4Address = ip4Address;
        this.linkedDevice = linkedDevice;
        this.linkedDeviceName = linkedDeviceName;
        this.ipType = ipType;
        this.subnetType = subnetType;
        this.interfaceName = interfaceName;
    }
}
