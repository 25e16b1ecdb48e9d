/*
 * Holds the figures for a change-monitoring dashboard: total and weekly device change counts,
 * total and weekly gather success and failure counts, and the points of a curve chart.
 */
package com.valnevo.totems.legal.change.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * ChangeMonitorStatisticsDataVO 变更数据对象
 */
@Data
public class ChangeMonitorStatisticsDataVO {

    @ApiModelProperty("设备变更统计")
    private Integer deviceChangeCount;

    @ApiModelProperty("上周设备变更统计")
    private Integer lastWeekChangeCount;

    @ApiModelProperty("本周设备变更统计")
    private Integer thisWeekChangeCount;

    @ApiModelProperty("设备采集成功统计")
    private Integer gatherSuccessCount;

    @ApiModelProperty("设备采集失败统计")
    private Integer gatherFailCount;

    @ApiModelProperty("本周设备采集成功统计")
    private Integer thisWeekGatherSuccessCount;

    @ApiModelProperty("本周设备采集失败统计")
    private Integer thisWeekGatherFailCount;

    /**
     * Package-private, unlike the other fields, though Lombok still generates public accessors for
     * it.
     */
    @ApiModelProperty("曲线图数据")
    List<CurveItemVO> curveData;

}
