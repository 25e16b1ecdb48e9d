/*
 * Contract for rule verification: a generic call keyed by path and string payload, a verification
 * step, and turning its results into a string.
 */
package com.valnevo.totems.legal.compliance.service;

import com.valnevo.totems.legal.compliance.dto.VerifyRuleDTO;
import com.valnevo.totems.legal.compliance.vo.rule.VerifyHighRuleResultVO;

import java.util.List;
import java.util.Map;

public interface RuleVerifyService {

    <T> Map<String, List<T>> globalSearchCall(String path, String dto);

    List<VerifyHighRuleResultVO> verifyHighRule(VerifyRuleDTO verifyRuleDTO);

    String transferJson2String(List<VerifyHighRuleResultVO> verifyRuleDTO);

}
