/*
 * Queries one device's rules remotely, using one compliance rule and a policy type as the search
 * conditions, and returns the policy details it finds as PolicyDetailVO entries.
 */
package com.valnevo.totems.policy.compliance.service;

import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.policy.compliance.dto.ComplianceRules2DetailsDTO;
import com.valnevo.totems.policy.domain.Node;

import java.util.List;

public interface RemoteRuleMatchSearchService {

    /**
     * 远程规则查询
     * @param node
     * @param complianceRules2DetailsDTO
     * @param policyType
     * @return
     */
    List<PolicyDetailVO> ruleListConditionSearch(Node node, ComplianceRules2DetailsDTO complianceRules2DetailsDTO, String policyType);

}
