/*
 * Response object that pairs a list of alarm counts per type and day with the overall total;
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.business.device.vo;

import com.valnevo.totems.business.device.pojo.AlarmCountByTypeAndDay;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class AlarmCountByTypeAndDayVO {

    @ApiModelProperty("告警信息集合")
    List<AlarmCountByTypeAndDay> alarmCountByTypeAndDayList;

    @ApiModelProperty("告警总数")
    Integer totalCount;

}
