package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the outside servers part 011 (policy combing) calls, under /part011:
 * <ul>
 * <li>the whale engine's rule-match route, GET /part011/whale/filterlists/ruleMatch/{policyUuid}: the match
 * space (source/destination address ranges, destination ports, protocols) of a policy, as posted to
 * POST /part011/whale/filterlists/ruleMatch/{policyUuid} or seeded from data/part011/whale.json; a policy
 * it does not hold matches nothing (empty data);</li>
 * <li>the push server's security-policy command generation,
 * POST /part011/push/api/commandLine/policy/generateSecurityPolicyCommandLine: each request is kept
 * (GET /part011/push/received lists them) and answered {code 0, data: command text} written from the
 * request's terms, one line per zone, address, service and time term.</li>
 * </ul>
 */
@RestController
@RequestMapping("/part011")
public class Part011Routes {

    private final Map<String, JSONArray> ruleMatch = new ConcurrentHashMap<>();
    private final List<JSONObject> received = Collections.synchronizedList(new ArrayList<>());

    public Part011Routes() {
        JSONObject seed = load("data/part011/whale.json").getJSONObject("ruleMatch");
        for (String uuid : seed.keySet()) {
            ruleMatch.put(uuid, seed.getJSONArray(uuid));
        }
    }

    private static JSONObject load(String resource) {
        try {
            return JSON.parseObject(StreamUtils.copyToString(new ClassPathResource(resource).getInputStream(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(resource, e);
        }
    }

    @GetMapping("/whale/filterlists/ruleMatch/{policyUuid}")
    public JSONObject getRuleMatch(@PathVariable String policyUuid) {
        JSONObject reply = new JSONObject();
        reply.put("success", true);
        reply.put("data", ruleMatch.getOrDefault(policyUuid, new JSONArray()));
        return reply;
    }

    @PostMapping("/whale/filterlists/ruleMatch/{policyUuid}")
    public JSONObject putRuleMatch(@PathVariable String policyUuid, @RequestBody JSONArray matches) {
        ruleMatch.put(policyUuid, matches);
        return getRuleMatch(policyUuid);
    }

    @PostMapping("/push/api/commandLine/policy/generateSecurityPolicyCommandLine")
    public JSONObject generateSecurityPolicyCommandLine(@RequestBody JSONObject body) {
        received.add(body);
        StringBuilder sb = new StringBuilder();
        sb.append("security-policy ").append(value(body.getString("name"), body.getString("id")));
        if (body.getString("groupName") != null) {
            sb.append(" group ").append(body.getString("groupName"));
        }
        sb.append('\n');
        zones(sb, "src-zone", body.getJSONArray("srcZoneArray"));
        zones(sb, "dst-zone", body.getJSONArray("dstZoneArray"));
        address(sb, "src-addr", body.getJSONObject("srcIp"), body.getJSONArray("srcRefIpAddressObject"));
        address(sb, "dst-addr", body.getJSONObject("dstIp"), body.getJSONArray("dstRefIpAddressObject"));
        JSONArray services = body.getJSONArray("service");
        for (int i = 0; services != null && i < services.size(); i++) {
            JSONObject service = services.getJSONObject(i);
            if (service == null) {
                continue;
            }
            JSONArray ports = service.getJSONArray("dstSinglePortArray");
            sb.append(" service protocol ").append(service.getString("protocolTypeEnumCode"));
            if (ports != null && !ports.isEmpty()) {
                for (int p = 0; p < ports.size(); p++) {
                    sb.append(p == 0 ? " dst-port " : " ").append(ports.getString(p));
                }
            }
            sb.append('\n');
        }
        zones(sb, "service", body.getJSONArray("refServiceObject"));
        zones(sb, "schedule", body.getJSONArray("refTimeObject"));
        if (body.getString("action") != null) {
            sb.append(" action ").append(body.getString("action")).append('\n');
        }
        sb.append("exit");
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("data", sb.toString());
        return reply;
    }

    @GetMapping("/push/received")
    public List<JSONObject> received() {
        return received;
    }

    private static String value(String first, String second) {
        return first != null ? first : String.valueOf(second);
    }

    private static void zones(StringBuilder sb, String keyword, JSONArray names) {
        for (int i = 0; names != null && i < names.size(); i++) {
            sb.append(' ').append(keyword).append(' ').append(names.getString(i)).append('\n');
        }
    }

    private static void address(StringBuilder sb, String keyword, JSONObject ip, JSONArray refs) {
        zones(sb, keyword, refs);
        if (ip == null) {
            return;
        }
        JSONArray singles = ip.getJSONArray("singleIpArray");
        for (int i = 0; singles != null && i < singles.size(); i++) {
            sb.append(' ').append(keyword).append(" host ").append(singles.getString(i)).append('\n');
        }
        JSONArray ranges = ip.getJSONArray("rangeIpArray");
        for (int i = 0; ranges != null && i < ranges.size(); i++) {
            JSONObject range = ranges.getJSONObject(i);
            sb.append(' ').append(keyword).append(" range ").append(range.getString("start")).append(' ').append(range.getString("end")).append('\n');
        }
        JSONArray subnets = ip.getJSONArray("subnetIntIpArray");
        for (int i = 0; subnets != null && i < subnets.size(); i++) {
            JSONObject subnet = subnets.getJSONObject(i);
            if (subnet != null) {
                sb.append(' ').append(keyword).append(' ').append(subnet.getString("ip")).append('/').append(subnet.getString("mask")).append('\n');
            }
        }
    }
}
