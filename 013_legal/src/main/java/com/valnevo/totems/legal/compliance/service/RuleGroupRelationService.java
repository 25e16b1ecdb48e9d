/*
 * Contract for linking rules to groups; the lookup method takes no argument and returns nothing.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.legal.compliance.dto.rule.group.RuleGroupRelationDTO;

public interface RuleGroupRelationService {


    //规则和组的关系
    int saveRuleRelationGroup(RuleGroupRelationDTO ruleGroupRelationDTO);

    //获取关联的组
    void getRelationGroupByRuleUuid();


}
