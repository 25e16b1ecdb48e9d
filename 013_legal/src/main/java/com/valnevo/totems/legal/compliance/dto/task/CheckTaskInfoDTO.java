/*
 * Bundles one compliance task uuid with the rule groups linked to it and the devices it covers.
 * Each group carries its own rule details, and each device carries its configuration text.
 */
package com.valnevo.totems.legal.compliance.dto.task;

import com.valnevo.totems.legal.compliance.dto.rule.group.CheckRuleGroupRelationDTO;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * @description: 合规任务
 */
@Data
public class CheckTaskInfoDTO {

    @ApiModelProperty("一个合规任务uuid")
    private String uuid;


    @ApiModelProperty("一个合规任务、多组关联")
    private List<CheckRuleGroupRelationDTO> checkRuleGroupRelationDTOS;// 规则组



    @ApiModelProperty("合规任务、多设备关联")
    private List<CheckTaskDeviceRelationDTO> checkTaskDeviceRelationDTOS;// 设备
}
