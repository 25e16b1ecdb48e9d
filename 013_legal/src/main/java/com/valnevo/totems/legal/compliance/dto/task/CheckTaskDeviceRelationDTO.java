/*
 * Pairs one device uuid with that device's configuration text, held as a single plain string.
 */
package com.valnevo.totems.legal.compliance.dto.task;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
@ApiModel("检查的设备信息")
public class CheckTaskDeviceRelationDTO {

    @ApiModelProperty("设配uuid")
    private String deviceUuid;

    @ApiModelProperty("设备对应的配置")
    private String rawTexts;

}
