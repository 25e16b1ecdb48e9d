/*
 * Holds a job schedule: a job type code, chosen weekdays or month days, and a time of day as
 * second, minute and hour.
 */
package com.valnevo.totems.common.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class TaskScheduleVO {

    @ApiModelProperty(value = "作业类型：0每天、1每周、2每月")
    Integer jobType;

    @ApiModelProperty(value = "一周的哪几天")
    Integer[] dayOfWeeks;

    @ApiModelProperty(value = "一个月的哪几天")
    Integer[] dayOfMonths;

    /**
     * These fields have no access modifier, so code in the same package can also reach them
     * directly.
     */
    @ApiModelProperty(value = "秒")
    Integer second;

    @ApiModelProperty(value = "分")
    Integer minute;

    @ApiModelProperty(value = "时")
    Integer hour;

}
