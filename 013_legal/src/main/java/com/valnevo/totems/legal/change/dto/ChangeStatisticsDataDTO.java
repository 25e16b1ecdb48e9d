/*
 * Request payload naming one device; @NotEmpty rejects a null or zero-length UUID, though a blank
 * string of spaces still passes.
 */
package com.valnevo.totems.legal.change.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@ApiModel("获取变更统计dto")
@Data
public class ChangeStatisticsDataDTO {
    @NotEmpty(message = "设备uuid不能为空")
    @ApiModelProperty("设备uuid")
    private String deviceUuid;
}
