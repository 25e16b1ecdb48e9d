/*
 * Declares how a branch starts a risk-rule check over a list of nodes and stops it.
 */
package com.valnevo.totems.patrol.service.execute;

import com.valnevo.totems.patrol.entity.NodeEntity;

import java.util.List;

public interface RiskRuleCheckExecuteService {


    void executeRickRulePolicyCheck(String branchLevel, List<NodeEntity> nodeEntities);

    boolean executeStopCurrentCheck(String branchLevel);
}
