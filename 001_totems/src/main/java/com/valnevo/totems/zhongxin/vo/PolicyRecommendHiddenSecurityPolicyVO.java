package com.valnevo.totems.zhongxin.vo;

import lombok.Data;

/**
 * A policy hidden (or made redundant) by another one, in a policy check result.
 */
@Data
public class PolicyRecommendHiddenSecurityPolicyVO {
    private String deviceUuid;
    private String ruleId;
    private String hiddenRuleId;
}
