/*
 * Carries one daily alarm tally row: an alarm type code (0 to 6, as annotated), the count of that
 * type for the day, the alarmed device UUIDs held as a single string, the group and the time.
 */
package com.valnevo.totems.business.device.pojo;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

@Data
public class AlarmCountByTypeAndDay {

    @ApiModelProperty(value = "告警类型  0-设备下线 1-设备上线  2-端口Up 3-端口down  4-新增链路 5-链路减少 6-其他")
    private Integer alarmType;
    @ApiModelProperty(value = "当天告警该类型数量统计")
    private Integer alarmCount;
    @ApiModelProperty(value = "告警设备uuid集合")
    private String deviceUuidListString;
    @ApiModelProperty(value = "告警分组号")
    private String branchLevel;
    @ApiModelProperty(value = "告警时间")
    private Date occurTime;
}
