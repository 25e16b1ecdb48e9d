package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One device row of the policy overview report: the same counts as the policy-list overview.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel("策略概览统计")
public class PolicyViewVO extends PolicyListPreViewVO {
}
