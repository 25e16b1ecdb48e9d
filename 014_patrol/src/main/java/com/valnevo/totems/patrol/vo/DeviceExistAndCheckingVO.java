/*
 * Serializable view object that reports two 0/1 flags to the client: whether any device has been
 * entered, and whether a check is still running.
 */
package com.valnevo.totems.patrol.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "检查设备是否录入和是否正在执行检查VO")
public class DeviceExistAndCheckingVO implements Serializable{

    private static final long serialVersionUID = -431268844547385158L;

    @ApiModelProperty(value = "是否有设备0 无设备  1 有设备")
    private Integer isDevice;

    /**
     * 0 means the check has finished and 1 means a check is running.
     */
    @ApiModelProperty(value = "是否有设备0 检查完成  1 正在检查")
    private Integer isChecking;

    public Integer getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(Integer isDevice) {
        this.isDevice = isDevice;
    }

    public Integer getIsChecking() {
        return isChecking;
    }

    public void setIsChecking(Integer isChecking) {
        this.isChecking = isChecking;
    }

    @Override
    public String toString() {
        // Delegates to Object's default, so no field values appear in the output.
        return super.toString();
    }
}
