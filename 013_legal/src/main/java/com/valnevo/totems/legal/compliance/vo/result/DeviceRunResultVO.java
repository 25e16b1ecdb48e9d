/*
 * Holds one device's row of compliance-run results: identity, status, counts per severity and the
 * compliant share. The mapper query fills the counts, and the service then sets the percentage
 * from them.
 */
package com.valnevo.totems.legal.compliance.vo.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.math.BigDecimal;

@Data
@ApiModel(value = "设备维度返回对应的结果")
public class DeviceRunResultVO {

    @ApiModelProperty(value = "设备ip")
    private String ip;

    @ApiModelProperty(value = "设备ip")
    private String deviceName;

    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;

    @ApiModelProperty(value = "合规状态0：合规，1为违规")
    private Integer status;

    @ApiModelProperty(value = "严重个数")
    private Integer criticalSum;

    @ApiModelProperty(value = "主要个数")
    private Integer majorSum;

    @ApiModelProperty(value = "警告个数")
    private Integer warningSum;

    @ApiModelProperty(value = "合规个数")
    private Integer complianceSum;

    /**
     * Unset until the service fills it: 3 compliant of 4 counted items gives 75.0000, and all-zero
     * or null counts give 100.
     */
    @ApiModelProperty(value = "合规占比")
    private BigDecimal percentage;

    @ApiModelProperty(value = "修改时间")
    private String modifiedTime;
}
