/*
 * Carries a single rule group uuid for linking a compliance task to a group; @Data supplies the
 * accessors.
 */
package com.valnevo.totems.legal.compliance.dto.rule.group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * @description: 合规任务、组关联模型
 */
@Data
@ApiModel("合规任务、组关联模型")
public class LegalRuleGroupRelationDTO {

    @ApiModelProperty(value ="规则组uuid", required = true)
    private String ruleGroupUuid;
}
