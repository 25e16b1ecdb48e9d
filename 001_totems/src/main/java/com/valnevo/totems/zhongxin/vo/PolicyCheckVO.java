/*
 * Groups policy-optimisation results into three lists: hidden and redundant rules share one
 * element type, and mergeable rules use another.
 */
package com.valnevo.totems.zhongxin.vo;

import java.util.List;

import lombok.Data;

/**
 * 目的：策略优化返回内容
 * <p>
 * <P>
 *
 */
@Data
public class PolicyCheckVO {
    List<PolicyRecommendHiddenSecurityPolicyVO> hiddenPolicy; //隐藏规则
    List<PolicyRecommendMergePolicyVO> mergePolicy; //可合并规则
    List<PolicyRecommendHiddenSecurityPolicyVO> redundancyPolicy; //冗余规则
}
