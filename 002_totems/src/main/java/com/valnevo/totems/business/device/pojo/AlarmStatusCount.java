/*
 * Pairs an alarm status code, 1 unhandled or 2 handled, with the number of alarms in that status.
 */
package com.valnevo.totems.business.device.pojo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class AlarmStatusCount {

    @ApiModelProperty(value = "告警状态：1-未处理（新产生）2-已处理")
    private Integer activeStatus;
    @ApiModelProperty(value = "该状态数量统计")
    private Integer statusCount;
}
