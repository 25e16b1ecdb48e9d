/*
 * Carries a single device uuid for linking a compliance task to a device; @Data generates the
 * accessors.
 */
package com.valnevo.totems.legal.compliance.dto.task;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @description: 合规任务与设备关联
 */
@ApiModel("合规任务、设备关联")
@Data
public class LegalTaskDeviceRelationDTO {

    @ApiModelProperty("设备uuid")
    private String deviceUuid;
}
