/*
 * Identifies one device configuration by task, device and rule uuid, and all three are required.
 */
package com.valnevo.totems.legal.compliance.dto.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description: 设备配置Dto
 */
@Data
@ApiModel("设备配置Dto")
public class ConfigByTaskAndDeviceAndRuleDTO {
    @NotNull(message = "任务taskUuid不能为空")
    @ApiModelProperty(value = "业务uuid", required = true)
    private String taskUuid;

    @NotNull(message = "设备deviceUuid不能为空")
    @ApiModelProperty(value = "设备uuid", required = true)
    private String deviceUuid;

    /**
     * Null is rejected here, as for the task and device uuids.
     */
    @NotNull(message = "规则ruleUuid不能为空")
    @ApiModelProperty(value = "规则uuid", required = true)
    private String ruleUuid;

}
