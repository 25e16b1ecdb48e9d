/*
 * Time window whose two dates parse from "yyyy-MM-dd HH:mm:ss", either from request parameters or
 * from a JSON body.
 */
package com.valnevo.totems.legal.change.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@ApiModel("时间范围dto")
@Data
public class TimeRangeDTO {
    @ApiModelProperty("开始时间: 2021-01-01 10:00:00")
    @DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date timeFrom;

    @ApiModelProperty("结束时间: :2021-09-16 10:00:00")
    @DateTimeFormat(pattern="yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern="yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date timeTo;
}
