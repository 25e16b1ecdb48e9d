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
     * Looks up one remark that matches these traffic fields and the uuid.
     */
    ResultRO<PolicyRemarks> getByProperty(String sourceRange, Integer destPort, String protocol, String action, String uuid);

    // 根据源地址获取策略信息
    ResultRO<Map<String, String>> getByIp(String srcIp);

    // 根据源地址获取策略信息(优化历史调用)
    // ruleUuid,policyRemarkVO
    ResultRO<Map<String,PolicyRemarkVO>> getByNodeIp(String nodeAddress);

    // 根据源地址,策略拉取时间获取策略信息
    ResultRO<Map<String,PolicyRemarkVO>> getRemarkByIp(String srcIp, String deviceUuid, Date confTime);

}
