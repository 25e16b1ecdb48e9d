package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.PolicyRemarks;
import com.valnevo.totems.policy.vo.PolicyRemarkVO;

import java.util.Date;
import java.util.Map;

public interface PolicyRemarksService {

    /**
     * Saves a new remark or merges it into an existing one.
     */
    ResultRO saveOrMerge(PolicyRemarks remarks);

    /**
     * Looks up one remark by node IP, policy type, rule list name, policy id and policy name.
     */
    ResultRO<PolicyRemarks> getByProperty(String nodeIp, Integer policyType, String ruleListName, String policyId, String policyName);

    // 根据源地址获取策略信息
    ResultRO<Map<String, String>> getByIp(String nodeIp);

    // 根据源地址获取策略信息(优化历史调用)
    // ruleUuid,policyRemarkVO
    ResultRO<Map<String,PolicyRemarkVO>> getByNodeIp(String nodeAddress);

    // 根据源地址,策略拉取时间获取策略信息
    ResultRO<Map<String,PolicyRemarkVO>> getRemarkByIp(String nodeIp, String remarks, Date expireTime);

}
