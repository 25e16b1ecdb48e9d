/*
 * Holds one sub-device's config type, device UUID and optimistic-lock version as a plain bean for
 * the API layer. Equality and hashing are by value over all three fields, so two instances match
 * only when every field matches, including the lock version.
 */
package com.valnevo.totems.patrol.pc.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 子设备版本对象
 */
@ApiModel("子设备版本对象")
public class SubDeviceVersionVO {

    /**
     * 子设备配置类型& 运行配置/备份配置
     */
    @ApiModelProperty("子设备配置类型，可能的值有 MANUAL_UPLOAD, STARTUP_CONFIG, RUNNING_CONFIG")
    private String configType;

    /**
     * Compared and hashed with the other two fields; a null here equals only another null.
     */
    @ApiModelProperty("子设备uuid")
    private String deviceUuid;

    /**
     * 乐观锁（与业务无关）
     */
    @ApiModelProperty("乐观锁（与业务无关）")
    private Integer version;

    public String getConfigType() {
        return configType;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public Integer getVersion() {
        return version;
    }

    public void setConfigType(final String configType) {
        this.configType = configType;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    @Override
    public boolean equals(final Object o) {
        // Same reference is equal at once, and any non-SubDeviceVersionVO, including null, is
        // unequal.
        if(o == this) return true;
        if(!(o instanceof SubDeviceVersionVO)) return false;
        final SubDeviceVersionVO other = (SubDeviceVersionVO) o;
        // Asks the other object's canEqual so that a subclass which narrows canEqual can refuse a
        // base instance, keeping equals symmetric.
        if(!other.canEqual(this)) return false;
        final Object this$configType = this.getConfigType();
        final Object other$configType = other.getConfigType();
        // Null-safe comparison: two nulls count as equal, and a null against a value does not.
        if(this$configType == null ? other$configType != null : !this$configType.equals(other$configType))
            return false;
        final Object this$deviceUuid = this.getDeviceUuid();
        final Object other$deviceUuid = other.getDeviceUuid();
        if(this$deviceUuid == null ? other$deviceUuid != null : !this$deviceUuid.equals(other$deviceUuid))
            return false;
        final Object this$version = this.getVersion();
        final Object other$version = other.getVersion();
        // The lock version takes part too, so the same device and config type at versions 1 and 2
        // are unequal.
        if(this$version == null ? other$version != null : !this$version.equals(other$version)) return false;
        return true;
    }

    /**
     * Hook for subclasses that add fields; equals consults it on the other object.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SubDeviceVersionVO;
    }

    @Override
    public int hashCode() {
        // Folds in each field as result*59 plus its hash, and a null field adds 43. With all three
        // null: (1*59+43)=102, 102*59+43=6061, 6061*59+43=357642.
        final int PRIME = 59;
        int result = 1;
        final Object $configType = this.getConfigType();
        result = result * PRIME + ($configType == null ? 43 : $configType.hashCode());
        final Object $deviceUuid = this.getDeviceUuid();
        result = result * PRIME + ($deviceUuid == null ? 43 : $deviceUuid.hashCode());
        final Object $version = this.getVersion();
        result = result * PRIME + ($version == null ? 43 : $version.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Reads fields through the getters, the same as equals and hashCode.
        return "SubDeviceVersionVO(configType=" + this.getConfigType() + ", deviceUuid=" + this.getDeviceUuid() + ", version=" + this.getVersion() + ")";
    }
}
