// Stand-in for the policy service 007's POST /topology-policy/policy/many-rule-list-search (PolicyListController.manyRuleSearch
// with RuleSearchGen) under /part005: 005's tests point topology.policy-server-prefix here
// (http://127.0.0.1:8090/part005/) instead of at a running 007. Like 007 it searches the rules of the asked devices
// (all devices when none are asked) in the whale engine (WhaleRoutes of this program) once per condition of
// conditionJson (typeCode 4: the ipTerms, typeCode 3: the jsonQuery text match) and answers the rules found under
// the policy type of each condition's policyType, in the fields of 007's PolicyDetailVO.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RestController
@RequestMapping(value = "/part005", produces = "application/json;charset=UTF-8")
public class Part005PolicyRoutes {

    /** 007's PolicyTypeEnum.getPolicyTypeByCode: code 2 falls to the last security type, SYSTEM__POLICY_2. */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("1", "SYSTEM__POLICY_ROUTING");
        TYPES.put("2", "SYSTEM__POLICY_2");
        TYPES.put("3", "SYSTEM__NAT_LIST");
        TYPES.put("4", "SYSTEM__GENERIC_ACL");
    }

    private final WhaleStore store;
    private final WhaleRoutes whale;

    public Part005PolicyRoutes(WhaleStore store, WhaleRoutes whale) {
        this.store = store;
        this.whale = whale;
    }

    @PostMapping("/topology-policy/policy/many-rule-list-search")
    public JSONObject manyRuleSearch(@RequestParam(required = false) String conditionJson, @RequestParam Integer typeCode) {
        if (conditionJson == null || conditionJson.trim().isEmpty()) {
            return WhaleRoutes.fail("参数conditionJson不能为空");
        }
        JSONObject condition = JSON.parseObject(conditionJson);
        JSONArray terms = typeCode == 3 ? condition.getJSONArray("jsonQuery") : typeCode == 4 ? condition.getJSONArray("ipTerms") : null;
        if (terms == null) {
            return WhaleRoutes.fail("参数typeCode错误");
        }
        List<String> devices = WhaleStore.strings(condition, "deviceUuids");
        if (devices.isEmpty()) {
            for (JSONObject d : store.devices) {
                devices.add(d.getString("uuid"));
            }
        }
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < terms.size(); i++) {
            JSONObject term = terms.getJSONObject(i);
            String type = TYPES.get(term.getString("policyType"));
            if (type == null) {
                continue;
            }
            JSONObject dto = new JSONObject();
            if (typeCode == 4) {
                JSONArray ipTerms = new JSONArray();
                ipTerms.add(term);
                dto.put("ipTerms", ipTerms);
                dto.put("skipAny", term.getBoolean("skipAny"));
                dto.put("jsonQuery", term.getJSONObject("jsonQuery"));
            } else {
                // the text match names the rule fields of 007's policy view: the NAT addresses sit in the whale
                // rule's match clause as natPre*/natPost*
                JSONObject query = new JSONObject(true);
                for (String key : term.keySet()) {
                    if (!"policyType".equals(key)) {
                        query.put(key.matches("(pre|post)(Src|Dst)Ip") ? "nat" + Character.toUpperCase(key.charAt(0)) + key.substring(1) : key, term.get(key));
                    }
                }
                dto.put("jsonQuery", query);
            }
            List<JSONObject> found = new ArrayList<>();
            for (String deviceUuid : devices) {
                dto.put("deviceUuid", deviceUuid);
                JSONObject d = store.device(deviceUuid);
                for (JSONObject r : whale.searchRules(dto)) {
                    found.add(detail(d, r));
                }
            }
            data.put(type, found);
        }
        return WhaleRoutes.ok(data);
    }

    private static JSONObject detail(JSONObject d, JSONObject r) {
        JSONObject m = r.getJSONObject("matchClause") == null ? new JSONObject() : r.getJSONObject("matchClause");
        JSONObject x = new JSONObject(true);
        x.put("deviceUuid", d.getString("uuid"));
        x.put("deviceName", d.getString("name"));
        x.put("deviceIp", d.getString("primaryId"));
        x.put("vendorName", d.getString("vendorName"));
        x.put("ruleListUuid", r.getString("ruleListUuid"));
        x.put("ruleListName", r.getString("ruleListName"));
        x.put("policyUuid", r.getString("uuid"));
        x.put("policyId", r.getString("ruleId"));
        x.put("policyName", r.getString("name"));
        x.put("name", r.getString("name"));
        x.put("action", r.getString("action"));
        x.put("srcDomain", String.join(",", WhaleStore.strings(r, "inInterfaceGroupRefs")));
        x.put("dstDomain", String.join(",", WhaleStore.strings(r, "outInterfaceGroupRefs")));
        x.put("srcIp", String.join(";", WhaleStore.strings(m, "srcIp")));
        x.put("dstIp", String.join(";", WhaleStore.strings(m, "dstIp")));
        x.put("service", String.join(";", WhaleStore.strings(m, "service")));
        x.put("preSrcIp", String.join(";", WhaleStore.strings(m, "srcIp")));
        x.put("preDstIp", String.join(";", WhaleStore.strings(m, "dstIp")));
        x.put("postSrcIp", String.join(";", WhaleStore.strings(m, "natPostSrcIp")));
        x.put("postDstIp", String.join(";", WhaleStore.strings(m, "natPostDstIp")));
        return x;
    }
}
