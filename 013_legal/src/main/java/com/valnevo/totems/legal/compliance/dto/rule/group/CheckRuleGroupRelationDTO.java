/*
 * Holds one rule group's uuid with the rule details under that group; @Data generates the getters,
 * setters, equals, hashCode and toString.
 */
package com.valnevo.totems.legal.compliance.dto.rule.group;

import com.valnevo.totems.legal.compliance.vo.rule.LegalInfoResultVO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * @description: 检查任务组
 */
@ApiModel("规则组")
@Data
public class CheckRuleGroupRelationDTO {

    @ApiModelProperty("规则组uuid")
    private String ruleGroupUuid;// 规则组uuid

    @ApiModelProperty("改规则组下的规则细则，每组下有多组规则")
    List<LegalInfoResultVO> legalInfoResultVOS;// 合规信息规则细则
}
