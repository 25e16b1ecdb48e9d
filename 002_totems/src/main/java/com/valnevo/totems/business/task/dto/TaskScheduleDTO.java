/*
 * Holds a recurring task schedule: jobType chooses daily (0), weekly (1) or monthly (2), the day
 * arrays pick the days, and hour, minute and second give the time.
 */
package com.valnevo.totems.business.task.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * @描述 任务Schedule配置dto
 */
@Data
public class TaskScheduleDTO implements Serializable {

    /**
     * Fixed serialization id for stable serialized form.
     */
    private static final long serialVersionUID = 6989743378957538972L;

    /**
     * 作业类型：
     * 0 每天
     * 1 每周
     * 2 每月
     */
    @ApiModelProperty("作业类型：0每天、1每周、2每月")
    Integer jobType;
    /**
     * 一周的哪几天
     */
    @ApiModelProperty(value = "一周的哪几天")
    Integer[] dayOfWeeks;
    /**
     * 一个月的哪几天
     */
    @ApiModelProperty("一个月的哪几天")
    Integer[] dayOfMonths;
    /**
     * 秒
     */
    @ApiModelProperty("秒")
    Integer second;
    /**
     * 分
     */
    @ApiModelProperty("分")
    Integer minute;
    /**
     * 时
     */
    @ApiModelProperty("时")
    Integer hour;

}
