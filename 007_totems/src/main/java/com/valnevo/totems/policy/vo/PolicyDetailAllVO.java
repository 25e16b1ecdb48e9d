package com.valnevo.totems.policy.vo;

import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.alibaba.fastjson.JSONObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A policy or route row of a compare result, with the rule's match clause.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PolicyDetailAllVO extends PolicyDetailVO {
    private JSONObject matchClause;
}
