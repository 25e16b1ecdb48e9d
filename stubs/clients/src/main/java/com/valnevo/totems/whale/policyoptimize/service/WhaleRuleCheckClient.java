// Stand-in for the whale engine client library's rule check client (calls the whale server over HTTP).
package com.valnevo.totems.whale.policyoptimize.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckAdhocDTO;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckObjectSearchDTO;
import com.valnevo.totems.whale.policyoptimize.dto.RuleCheckSearchDTO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckResultDataRO;

@Service
public class WhaleRuleCheckClient extends BaseWhaleClient {

    /** Rule check findings of a device (ruleField names the finding type, e.g. REDUNDANT). */
    public ResultRO<List<RuleCheckResultDataRO>> getRuleCheck(RuleCheckSearchDTO dto) {
        return post("rulecheck/results", dto, new TypeReference<ResultRO<List<RuleCheckResultDataRO>>>() {});
    }

    /** The findings related to one rule (ruleUuid of the search). */
    public ResultRO<List<RuleCheckResultDataRO>> getRuleCheckRelated(RuleCheckSearchDTO dto) {
        return post("rulecheck/results", dto, new TypeReference<ResultRO<List<RuleCheckResultDataRO>>>() {}, "related", true);
    }

    /** Checks the given rules (or ad-hoc simple rules) of a device against its rule set. */
    public ResultRO<List<RuleCheckResultDataRO>> adhocCheck(RuleCheckAdhocDTO adhocDTO, RuleCheckSearchDTO searchDTO) {
        com.alibaba.fastjson.JSONObject body = new com.alibaba.fastjson.JSONObject();
        body.put("adhoc", adhocDTO);
        body.put("search", searchDTO);
        return post("rulecheck/adhoc", body, new TypeReference<ResultRO<List<RuleCheckResultDataRO>>>() {});
    }

    /** Objects of a device that the rule check reports (unused or redundant objects). */
    public ResultRO<List<RuleCheckObjectRO>> getRuleCheckObject(RuleCheckObjectSearchDTO dto) {
        return post("rulecheck/objects", dto, new TypeReference<ResultRO<List<RuleCheckObjectRO>>>() {});
    }
}
