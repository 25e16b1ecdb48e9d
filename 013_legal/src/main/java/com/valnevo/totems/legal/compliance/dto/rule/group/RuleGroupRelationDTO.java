/*
 * Input model that links rules to rule groups by listing uuids on both sides, and bean validation
 * runs the same checks on each list.
 */
package com.valnevo.totems.legal.compliance.dto.rule.group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * @description: 规则组、规则关联模型
 */
@ApiModel("规则组、规则 关联")
@Data
public class RuleGroupRelationDTO {


    @NotNull(message="规则uuid不能为空且至少有一个")
    @Size(min=1)
    @ApiModelProperty(value = "规则uuid", required = true)
    private List<String> ruleUuidList;


    @NotNull(message="规则组uuid不能为空且至少有一个")
    @Size(min=1)
    @ApiModelProperty(value = "规则组uuid", required = true)
    private List<String> ruleGroupUuidList;
}
