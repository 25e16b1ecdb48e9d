/*
 * Holds one per-device change-monitoring count: a numeric statistics type, its count and a time
 * value, with Lombok accessors.
 */
package com.valnevo.totems.legal.change.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 *  变更监控统计数据
 *
 */
@Data
@ApiModel(value = "变更监控统计数据模型")
public class LegalChangeStatisticDayEntity implements Serializable {

    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;
    @ApiModelProperty(value = "统计类型：策略、问题策略、对象、问题对象、变更、合规")
    private Integer statisticsType;
    @ApiModelProperty(value = "统计数量")
    private Integer statisticsCount;
    /**
     * Stored as a Long rather than a Date, so no JSON date pattern applies.
     */
    @ApiModelProperty(value = "统计时间")
    private Long statisticsTime;

    public LegalChangeStatisticDayEntity() {
    }

    public LegalChangeStatisticDayEntity(String deviceUuid, Integer statisticsType, Integer statisticsCount, Long statisticsTime) {
        this.deviceUuid = deviceUuid;
        this.statisticsType = statisticsType;
        this.statisticsCount = statisticsCount;
        this.statisticsTime = statisticsTime;
    }
}
