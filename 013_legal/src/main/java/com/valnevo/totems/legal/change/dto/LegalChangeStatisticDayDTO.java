/*
 * Adds a start and end time, held as Long values, to the inherited daily statistic fields so one
 * object can carry both the record and a counting window.
 */
package com.valnevo.totems.legal.change.dto;

import com.valnevo.totems.legal.change.entity.LegalChangeStatisticDayEntity;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class LegalChangeStatisticDayDTO extends LegalChangeStatisticDayEntity {

    /**
     * 个数计算时间条件--开始时间
     */
    @ApiModelProperty("统计开始时间")
    private Long statisticsTimeFrom;

    /**
     * 个数计算时间条件--结束时间
     */
    @ApiModelProperty("统计结束时间")
    private Long statisticsTimeTo;
}
