/*
 * Holds one device's IP, name and group string as a serializable value with Swagger model
 * annotations, so it can be described as an API model and compared by value. Equality and hashing
 * both cover all three fields, null-safely and in the same order, so two instances with equal
 * fields hash alike and can serve as set elements or map keys.
 */
package com.valnevo.totems.business.task.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("团体字信息")
public class DiscoverGroupCharacter implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 5297362297545393064L;
    @ApiModelProperty("主键设备ip")
    private String deviceIp;
    @ApiModelProperty("设备名称")
    private String deviceName;
    @ApiModelProperty("团体字")
    private String deviceGroup;

    public String getDeviceIp() {
        return this.deviceIp;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getDeviceGroup() {
        return this.deviceGroup;
    }

    public void setDeviceIp(final String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceGroup(final String deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    /**
     * Value equality over all three fields: a null field equals only a null field on the other
     * side, and the first mismatch returns false.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof DiscoverGroupCharacter)) {
            return false;
        } else {
            DiscoverGroupCharacter other = (DiscoverGroupCharacter)o;
            // Asks the argument, not this object, whether it accepts the comparison, so a subclass
            // that overrides canEqual stays symmetric with a base instance.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Leaving the labelled block by break means the IPs matched; falling through to
                // the return means they differ.
                deviceIpCheck: {
                    Object this$deviceIp = this.getDeviceIp();
                    Object other$deviceIp = other.getDeviceIp();
                    if (this$deviceIp == null) {
                        if (other$deviceIp == null) {
                            break deviceIpCheck;
                        }
                    } else if (this$deviceIp.equals(other$deviceIp)) {
                        break deviceIpCheck;
                    }

                    return false;
                }

                Object this$deviceName = this.getDeviceName();
                Object other$deviceName = other.getDeviceName();
                if (this$deviceName == null) {
                    if (other$deviceName != null) {
                        return false;
                    }
                } else if (!this$deviceName.equals(other$deviceName)) {
                    return false;
                }

                Object this$deviceGroup = this.getDeviceGroup();
                Object other$deviceGroup = other.getDeviceGroup();
                if (this$deviceGroup == null) {
                    if (other$deviceGroup != null) {
                        return false;
                    }
                } else if (!this$deviceGroup.equals(other$deviceGroup)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DiscoverGroupCharacter;
    }

    /**
     * Folds each field into a running total by multiplying by 59 and adding its hash, with 43 for
     * null; with all three fields null it yields ((1*59+43)*59+43)*59+43 = 357642.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $deviceIp = this.getDeviceIp();
        result = result * 59 + ($deviceIp == null ? 43 : $deviceIp.hashCode());
        Object $deviceName = this.getDeviceName();
        result = result * 59 + ($deviceName == null ? 43 : $deviceName.hashCode());
        Object $deviceGroup = this.getDeviceGroup();
        result = result * 59 + ($deviceGroup == null ? 43 : $deviceGroup.hashCode());
        return result;
    }

    public String toString() {
        return "DiscoverGroupCharacter(deviceIp=" + this.getDeviceIp() + ", deviceName=" + this.getDeviceName() + ", deviceGroup=" + this.getDeviceGroup() + ")";
    }
}
