/*
 * Runs the rule with the given id against one NodeEntity and returns nothing, so outcomes are side
 * effects.
 */
package com.valnevo.totems.patrol.pc.service;

import com.valnevo.totems.patrol.entity.NodeEntity;

public interface RiskRuleCheckExecutePcService {


    /**
     * 检查规则是否匹配
     * @param ruleId
     * @param patrolDeviceEntity
     */
    void executeRickRulePolicyCheck(String ruleId, NodeEntity patrolDeviceEntity);
}
