/*
 * Holds alarm counts grouped by status alongside their overall total, with getters, setters,
 * equals, hashCode and toString generated by Lombok @Data.
 */
package com.valnevo.totems.business.device.vo;

import com.valnevo.totems.business.device.pojo.AlarmStatusCount;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class AlarmStatusCountVO {

    @ApiModelProperty("告警状态以及数量信息详情")
    private List<AlarmStatusCount> alarmStatusCountList;

    @ApiModelProperty("告警总数")
    Integer totalCount;

}
