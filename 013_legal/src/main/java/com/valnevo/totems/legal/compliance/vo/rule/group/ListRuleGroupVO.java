/*
 * Row of the rule group list page, holding every column of the rule group entity plus the policies
 * and rules that reference the group.
 */
package com.valnevo.totems.legal.compliance.vo.rule.group;

import com.valnevo.totems.legal.compliance.entity.LegalRuleGroupEntity;
import com.valnevo.totems.legal.compliance.entity.LegalRuleGroupRelationEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 规则组列表返回VO
 */
@ApiModel(value = "规则组列表页")
@Data
public class ListRuleGroupVO extends LegalRuleGroupEntity implements Serializable {
    /**
     * Holds plain strings, while ruleRelations holds full relation entities.
     */
    @ApiModelProperty("引用的策略集合")
    private List<String> taskRelations;

    @ApiModelProperty("引用的规则集合")
    private List<LegalRuleGroupRelationEntity> ruleRelations;
}
