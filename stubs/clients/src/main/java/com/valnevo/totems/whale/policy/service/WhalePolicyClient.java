// Stand-in for the whale engine client library's policy client: turns a whale rule (JSON) into a
// PolicyDetailVO.
package com.valnevo.totems.whale.policy.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valnevo.totems.external.vo.PolicyDetailVO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.Map;

@Service
public class WhalePolicyClient extends BaseWhaleClient {

    /**
     * Reads the rule's fields into a PolicyDetailVO; the rule list name comes from ruleListUuidMap
     * (rule list uuid -> name). Arrays of the match clause (srcIp, dstIp, service ...) are joined with ",", an address
     * entry by its name (nameRef without "()").
     */
    public PolicyDetailVO getPolicyDetailVO(JSONObject rule, Map<String, String> ruleListUuidMap) {
        if (rule == null) {
            return null;
        }
        JSONObject flat = new JSONObject();
        flat.putAll(rule);
        JSONObject match = rule.getJSONObject("matchClause");
        if (match != null) {
            for (Map.Entry<String, Object> e : match.entrySet()) {
                flat.put(e.getKey(), text(e.getValue()));
            }
        }
        String listUuid = rule.getString("ruleListUuid");
        if (ruleListUuidMap != null && listUuid != null && ruleListUuidMap.containsKey(listUuid)) {
            flat.put("ruleListName", ruleListUuidMap.get(listUuid));
        }
        if (!flat.containsKey("policyId") && rule.containsKey("ruleId")) {
            flat.put("policyId", rule.getString("ruleId"));
        }
        if (!flat.containsKey("policyName") && rule.containsKey("name")) {
            flat.put("policyName", rule.getString("name"));
        }
        return flat.toJavaObject(PolicyDetailVO.class);
    }

    private static Object text(Object value) {
        if (value instanceof JSONArray) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (JSONArray) value) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(o instanceof JSONObject && ((JSONObject) o).containsKey("nameRef") ? ((JSONObject) o).getString("nameRef").replace("()", "")
                        : o instanceof JSONObject && ((JSONObject) o).containsKey("name") ? ((JSONObject) o).getString("name") : String.valueOf(o));
            }
            return sb.toString();
        }
        return value;
    }
}
