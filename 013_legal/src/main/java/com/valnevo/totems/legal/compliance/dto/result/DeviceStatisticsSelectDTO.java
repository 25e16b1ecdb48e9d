/*
 * Paged query for violation counts per device and rule within a task, with optional status and
 * rule group name filters.
 */
package com.valnevo.totems.legal.compliance.dto.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description: 设备、规则维度 查询统计的违规数量
 */
@Data
@ApiModel("设备-规则维度统计违规数量")
public class DeviceStatisticsSelectDTO {
    @NotNull(message = "任务的taskUuid不能为空")
    @ApiModelProperty(value = "业务uuid", required = true)
    private String taskUuid;

    /**
     * Optional, and per the docs 0 means compliant and 1 a violation.
     */
    @ApiModelProperty(value = "合规0；没有匹配上就是违规1")
    private Integer status;

    @ApiModelProperty(value = "规则组名称")
    private String ruleGroupName;

    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小", required = true)
    private Integer pageSize;

    /**
     * Only null is rejected here, and the range is not checked.
     */
    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页", required = true)
    private Integer pageIndex;

}
