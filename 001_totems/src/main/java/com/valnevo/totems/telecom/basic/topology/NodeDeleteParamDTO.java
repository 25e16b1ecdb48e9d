/*
 * Carries the device fields that identify a topology node to delete, documented for Swagger
 * through @ApiModel and @ApiModelProperty. Besides getters and setters it has value semantics:
 * equals and hashCode compare all six fields, and toString prints them all. Two requests with
 * equal fields therefore count as the same key in hash sets and maps.
 */
package com.valnevo.totems.telecom.basic.topology;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "节点删除参数")
public class NodeDeleteParamDTO {

    /**
     * 设备IP
     */
    @ApiModelProperty(value = "设备IP")
    private String ip;

    /**
     * 设备名称
     */
    @ApiModelProperty(value = "设备名称")
    private String deviceName;

    /**
     * 设备类型
     * 0 防火墙，1 路由交换，2 负载均衡，3 其他三层设备
     */
    @ApiModelProperty(value = "设备类型: 0防火墙、1路由交换、2负载均衡、3其他三层设备")
    private Integer deviceType;

    /**
     * 厂商
     */
    @ApiModelProperty(value = "厂商名称")
    private String bundleId;

    /**
     * 型号版本
     */
    @ApiModelProperty(value = "设备的型号版本")
    private String modelNumber;

    /**
     * 地域
     */
    @ApiModelProperty(value = "省份代码")
    private String administrativeCode;

    public String getIp() {
        return ip;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Boxed, so null when the caller sent no type; nothing here checks that the value lies in 0 to
     * 3.
     */
    public Integer getDeviceType() {
        return deviceType;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getAdministrativeCode() {
        return administrativeCode;
    }

    public void setIp(final String ip) {
        this.ip = ip;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(final Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setBundleId(final String bundleId) {
        this.bundleId = bundleId;
    }

    public void setModelNumber(final String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setAdministrativeCode(final String administrativeCode) {
        this.administrativeCode = administrativeCode;
    }

    /**
     * Compares fields in declaration order and returns false at the first difference. Two nulls
     * count as equal, and a null argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof NodeDeleteParamDTO)) return false;
        final NodeDeleteParamDTO other = (NodeDeleteParamDTO) o;
        // Asks the other object whether it accepts this class, so a subclass that overrides
        // canEqual to refuse the base class keeps equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$ip = this.getIp();
        final Object other$ip = other.getIp();
        if (this$ip == null ? other$ip != null : !this$ip.equals(other$ip)) return false;
        final Object this$deviceName = this.getDeviceName();
        final Object other$deviceName = other.getDeviceName();
        if (this$deviceName == null ? other$deviceName != null : !this$deviceName.equals(other$deviceName))
            return false;
        final Object this$deviceType = this.getDeviceType();
        final Object other$deviceType = other.getDeviceType();
        if (this$deviceType == null ? other$deviceType != null : !this$deviceType.equals(other$deviceType))
            return false;
        final Object this$bundleId = this.getBundleId();
        final Object other$bundleId = other.getBundleId();
        if (this$bundleId == null ? other$bundleId != null : !this$bundleId.equals(other$bundleId)) return false;
        final Object this$modelNumber = this.getModelNumber();
        final Object other$modelNumber = other.getModelNumber();
        if (this$modelNumber == null ? other$modelNumber != null : !this$modelNumber.equals(other$modelNumber))
            return false;
        final Object this$administrativeCode = this.getAdministrativeCode();
        final Object other$administrativeCode = other.getAdministrativeCode();
        if (this$administrativeCode == null ? other$administrativeCode != null : !this$administrativeCode.equals(other$administrativeCode))
            return false;
        return true;
    }

    /**
     * Subclasses that add fields can override this to accept only their own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof NodeDeleteParamDTO;
    }

    /**
     * Mixes each field into the result by multiplying by 59 and adding the field's hash, or 43 for
     * null, so objects equal under equals get equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $ip = this.getIp();
        // Starting from 1, a null ip gives 1*59+43 = 102. With all six fields null, the int
        // arithmetic overflows and wraps, ending at 437864549.
        result = result * PRIME + ($ip == null ? 43 : $ip.hashCode());
        final Object $deviceName = this.getDeviceName();
        result = result * PRIME + ($deviceName == null ? 43 : $deviceName.hashCode());
        final Object $deviceType = this.getDeviceType();
        result = result * PRIME + ($deviceType == null ? 43 : $deviceType.hashCode());
        final Object $bundleId = this.getBundleId();
        result = result * PRIME + ($bundleId == null ? 43 : $bundleId.hashCode());
        final Object $modelNumber = this.getModelNumber();
        result = result * PRIME + ($modelNumber == null ? 43 : $modelNumber.hashCode());
        final Object $administrativeCode = this.getAdministrativeCode();
        result = result * PRIME + ($administrativeCode == null ? 43 : $administrativeCode.hashCode());
        return result;
    }

    /**
     * Lists every field by name; null fields print as "null".
     */
    @Override
    public String toString() {
        return "NodeDeleteParamDTO(ip=" + this.getIp() + ", deviceName=" + this.getDeviceName() + ", deviceType=" + this.getDeviceType() + ", bundleId=" + this.getBundleId() + ", modelNumber=" + this.getModelNumber() + ", administrativeCode=" + this.getAdministrativeCode() + ")";
    }

}
