/*
 * Describes one device offered for change notification by UUID, name and IP, with a selection
 * flag; it is serializable and Lombok generates its accessors.
 */
package com.valnevo.totems.legal.change.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * 变更通知设备返回结果
 */
@ApiModel("变更通知设备返回结果")
@EqualsAndHashCode(callSuper = false)
@Data
public class ChangeNoticeDeviceVO implements Serializable {

    @ApiModelProperty(value = "设备UUID")
    private String deviceUuid;

    @ApiModelProperty(value = "设备名称")
    private String deviceName;

    @ApiModelProperty(value = "设备IP")
    private String deviceIp;

    /**
     * A primitive boolean, so an absent value reads as false rather than null.
     */
    @ApiModelProperty(value = "选中标记")
    private boolean checkMark = false;

}
