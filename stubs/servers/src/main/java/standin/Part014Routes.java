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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in, under /part014/policy/, for the policy service routes that part 014 (patrol) calls
 * (topology.policy-server-prefix), for runs where the policy part itself is not started:
 * <ul>
 * <li>POST policy/check (deviceUuid, type): the device's policies found by that policy check;</li>
 * <li>POST object/check (deviceUuid, type, objectType): the device's objects found by that object check;</li>
 * <li>POST report/policy/policy-list-pie, object-list-pie, policy-check-pie, object-check-pie (deviceUuid):
 * totals and per-name counts computed from what is held for the device;</li>
 * <li>POST device/query-object-detail (JSON deviceUuid, name): the held detail of one object.</li>
 * </ul>
 * What a device holds is posted to POST /part014/policy/devices/{deviceUuid} (read back with GET) or seeded
 * from data/part014/policy.json: {"policies": {name: count}, "objects": {name: count},
 * "policyChecks": {type: [policy...]}, "objectChecks": {type: {objectType: [object...]}},
 * "objectDetails": {name: [detail...]}}. A device it does not hold has nothing.
 */
@RestController
@RequestMapping("/part014/policy")
public class Part014Routes {

    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();

    public Part014Routes() {
        try {
            JSONObject seed = JSON.parseObject(StreamUtils.copyToString(
                    new ClassPathResource("data/part014/policy.json").getInputStream(), StandardCharsets.UTF_8));
            for (String uuid : seed.keySet()) {
                devices.put(uuid, seed.getJSONObject(uuid));
            }
        } catch (Exception e) {
            throw new IllegalStateException("data/part014/policy.json", e);
        }
    }

    @PostMapping("/devices/{deviceUuid}")
    public JSONObject putDevice(@PathVariable String deviceUuid, @RequestBody JSONObject held) {
        devices.put(deviceUuid, held);
        return answer(held);
    }

    @GetMapping("/devices/{deviceUuid}")
    public JSONObject getDevice(@PathVariable String deviceUuid) {
        return answer(device(deviceUuid));
    }

    @PostMapping("/policy/check")
    public JSONObject policyCheck(@RequestParam String deviceUuid, @RequestParam String type) {
        JSONArray found = section(device(deviceUuid), "policyChecks").getJSONArray(type);
        return list(found);
    }

    @PostMapping("/object/check")
    public JSONObject objectCheck(@RequestParam String deviceUuid, @RequestParam String type, @RequestParam String objectType) {
        JSONObject byObjectType = section(device(deviceUuid), "objectChecks").getJSONObject(type);
        return list(byObjectType == null ? null : byObjectType.getJSONArray(objectType));
    }

    @PostMapping("/report/policy/policy-list-pie")
    public JSONObject policyListPie(@RequestParam String deviceUuid) {
        return answer(countPie(section(device(deviceUuid), "policies")));
    }

    @PostMapping("/report/policy/object-list-pie")
    public JSONObject objectListPie(@RequestParam String deviceUuid) {
        return answer(countPie(section(device(deviceUuid), "objects")));
    }

    @PostMapping("/report/policy/policy-check-pie")
    public JSONObject policyCheckPie(@RequestParam String deviceUuid) {
        JSONObject checks = section(device(deviceUuid), "policyChecks");
        JSONArray statistics = new JSONArray();
        int total = 0;
        // like 007, every check is counted, a device without findings too
        for (String type : new String[] {"HIDDEN", "REDUNDANCY", "EMPTY", "EXPIRED"}) {
            int value = checks.containsKey(type) ? checks.getJSONArray(type).size() : 0;
            total += value;
            JSONObject item = new JSONObject();
            item.put("name", type);
            item.put("code", type);
            item.put("value", value);
            statistics.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("total", total);
        data.put("statistics", statistics);
        return answer(data);
    }

    /** Per object type, how many objects each object check found (unreferenced and empty). */
    @PostMapping("/report/policy/object-check-pie")
    public JSONObject objectCheckPie(@RequestParam String deviceUuid) {
        JSONObject checks = section(device(deviceUuid), "objectChecks");
        Map<String, JSONObject> byObjectType = new java.util.LinkedHashMap<>();
        int total = 0;
        for (String type : checks.keySet()) {
            String key = type.toUpperCase().contains("EMPTY") ? "empty" : "unref";
            JSONObject perObjectType = checks.getJSONObject(type);
            for (String objectType : perObjectType.keySet()) {
                int value = perObjectType.getJSONArray(objectType).size();
                total += value;
                JSONObject item = byObjectType.computeIfAbsent(objectType, n -> {
                    JSONObject o = new JSONObject();
                    o.put("name", n);
                    return o;
                });
                item.put(key, item.getIntValue(key) + value);
            }
        }
        JSONObject data = new JSONObject();
        data.put("total", total);
        data.put("statistics", new JSONArray(new java.util.ArrayList<>(byObjectType.values())));
        return answer(data);
    }

    @PostMapping("/device/query-object-detail")
    public JSONObject objectDetail(@RequestBody JSONObject query) {
        JSONArray detail = section(device(query.getString("deviceUuid")), "objectDetails").getJSONArray(query.getString("name"));
        return answer(detail == null ? new JSONArray() : detail);
    }

    private JSONObject device(String deviceUuid) {
        JSONObject held = deviceUuid == null ? null : devices.get(deviceUuid);
        return held == null ? new JSONObject() : held;
    }

    private static JSONObject section(JSONObject device, String name) {
        JSONObject section = device.getJSONObject(name);
        return section == null ? new JSONObject() : section;
    }

    private static JSONObject countPie(JSONObject counts) {
        JSONArray statistics = new JSONArray();
        int total = 0;
        for (String name : counts.keySet()) {
            int value = counts.getIntValue(name);
            total += value;
            JSONObject item = new JSONObject();
            item.put("name", name);
            item.put("value", value);
            statistics.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("total", total);
        data.put("statistics", statistics);
        return data;
    }

    private static JSONObject list(JSONArray found) {
        JSONArray data = found == null ? new JSONArray() : found;
        JSONObject reply = answer(data);
        reply.put("total", data.size());
        return reply;
    }

    private static JSONObject answer(Object data) {
        JSONObject reply = new JSONObject();
        reply.put("success", true);
        reply.put("data", data);
        return reply;
    }
}
