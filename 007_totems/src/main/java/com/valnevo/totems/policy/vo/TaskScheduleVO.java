/*
 * Describes when a subscribed report runs: the cycle kind, the days it applies to and the time of
 * day as hour, minute and second.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
@ApiModel("订阅执行计划")
public class TaskScheduleVO {
    @ApiModelProperty("执行周期 ReportTaskCycleEnum：1每天 2每周 3每月")
    private Integer jobType;
    /**
     * Days count from 1 for Sunday to 7 for Saturday.
     */
    @ApiModelProperty("每周的第几天(1周日…7周六)")
    private Integer[] dayOfWeeks;
    @ApiModelProperty("每月的第几天")
    private Integer[] dayOfMonths;
    @ApiModelProperty("秒")
    private Integer second;
    @ApiModelProperty("分")
    private Integer minute;
    @ApiModelProperty("时")
    private Integer hour;
}
