package com.valnevo.totems.zhongxin.vo;

import lombok.Data;

/**
 * Policies that can be merged, in a policy check result.
 */
@Data
public class PolicyRecommendMergePolicyVO {
    private String deviceUuid;
    private String ruleIds;
}
