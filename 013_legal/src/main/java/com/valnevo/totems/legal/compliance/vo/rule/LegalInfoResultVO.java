/*
 * Carries the result of looking up rules from a rule set, adding the matched rule criteria and
 * their rule group UUIDs to the fields inherited from LegalInfoBaseVO.
 */
package com.valnevo.totems.legal.compliance.vo.rule;

import com.valnevo.totems.legal.compliance.dto.rule.LegalRuleCriteriaDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * 从规则集合中查找规则所需的返回结果
 */
@ApiModel("查询到的规则数据集合")
@Data
public class LegalInfoResultVO extends LegalInfoBaseVO {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("规则标准集合")
    List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOList;

    @ApiModelProperty("规则组集合")
    List<String> ruleGroupUuidList;
}
