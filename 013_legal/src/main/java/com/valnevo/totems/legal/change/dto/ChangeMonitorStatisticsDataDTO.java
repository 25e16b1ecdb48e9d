/*
 * Validated request for one device's change-monitoring statistics over a millisecond time window;
 * all three fields must be present.
 */
package com.valnevo.totems.legal.change.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@ApiModel("获取监控变更统计dto")
@Data
public class ChangeMonitorStatisticsDataDTO {

    @ApiModelProperty("设备uuid")
    @NotEmpty(message = "设备uuid不能为空")
    private String deviceUuid;

    @ApiModelProperty("开始时间戳（ms）")
    @NotNull(message = "开始时间戳不能为空")
    private Long timeFrom;

    @ApiModelProperty("结束时间戳（ms）")
    @NotNull(message = "结束时间戳不能为空")
    private Long timeTo;
}
