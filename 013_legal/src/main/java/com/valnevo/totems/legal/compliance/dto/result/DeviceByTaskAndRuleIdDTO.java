/*
 * Paged query for devices under one task and rule, optionally filtered by status.
 */
package com.valnevo.totems.legal.compliance.dto.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description: 规则维度组装设备展示
 */
@Data
@ApiModel("规则维度展示设备违信息")
public class DeviceByTaskAndRuleIdDTO {

    @NotNull(message = "任务的taskUuid不能为空")
    @ApiModelProperty(value = "业务uuid", required = true)
    private String taskUuid;

    @ApiModelProperty(value = "状态，运行规则后，得到匹配结果，若匹配上，则违规等级就是规则的等级，视为违规；没有匹配上就是合规的", required = true)
    private Integer status;

    @NotNull(message = "规则的ruleUuid不能为空")
    @ApiModelProperty(value = "规则uuid", required = true)
    private String ruleUuid;

    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小", required = true)
    private Integer pageSize;

    /**
     * Page size and index are only checked for null, so zero or negative values pass.
     */
    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页", required = true)
    private Integer pageIndex;

}
