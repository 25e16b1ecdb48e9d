package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the policy platform's route API that part 002 reads routing tables from when SNMP
 * and SSH give none (api.route.* of 002), under /policy-api:
 * <ul>
 * <li>GET|POST /policy-api/device/list?ip=..: {data: [{ip, uuid, name}]} of the devices the platform
 * holds with that address;</li>
 * <li>POST /policy-api/routing-table/list?deviceUuid=..: {success, data: [{baseRoutingTables: [{uuid}]}]},
 * one base routing table per device that has routes;</li>
 * <li>POST /policy-api/routing-table/routes?deviceUuid=..&amp;policyListUuid=..: {success, data: routes} with
 * netDoor, srcIp, mask, nextStep, protocol;</li>
 * <li>POST /policy-api/device (JSON {ip, uuid, name, routes: [...]}) adds or replaces a device and its routes.</li>
 * </ul>
 * Devices and routes are seeded from data/part002/policy.json and kept in memory.
 */
@RestController
@RequestMapping("/policy-api")
public class Part002Routes {

    /** device uuid to device */
    private final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** device uuid to its routes */
    private final Map<String, JSONArray> routes = new ConcurrentHashMap<>();

    public Part002Routes() {
        try {
            JSONObject seed = JSON.parseObject(StreamUtils.copyToString(
                    new ClassPathResource("data/part002/policy.json").getInputStream(), StandardCharsets.UTF_8));
            for (Object o : seed.getJSONArray("devices")) {
                JSONObject device = (JSONObject) o;
                devices.put(device.getString("uuid"), device);
            }
            JSONObject seedRoutes = seed.getJSONObject("routes");
            for (String uuid : seedRoutes.keySet()) {
                routes.put(uuid, seedRoutes.getJSONArray(uuid));
            }
        } catch (Exception e) {
            throw new IllegalStateException("data/part002/policy.json", e);
        }
    }

    @RequestMapping(value = "/device/list", method = {RequestMethod.GET, RequestMethod.POST})
    public JSONObject deviceList(@RequestParam(required = false) String ip) {
        JSONArray data = new JSONArray();
        for (JSONObject device : devices.values()) {
            if (ip == null || ip.equals(device.getString("ip"))) {
                data.add(device);
            }
        }
        return answer(data);
    }

    @PostMapping("/device")
    public JSONObject putDevice(@RequestBody JSONObject device) {
        String uuid = device.getString("uuid");
        JSONArray deviceRoutes = device.getJSONArray("routes");
        JSONObject kept = new JSONObject();
        kept.put("ip", device.getString("ip"));
        kept.put("uuid", uuid);
        kept.put("name", device.getString("name"));
        devices.put(uuid, kept);
        routes.put(uuid, deviceRoutes == null ? new JSONArray() : deviceRoutes);
        return answer(kept);
    }

    @PostMapping("/routing-table/list")
    public JSONObject routingTables(@RequestParam String deviceUuid) {
        JSONArray data = new JSONArray();
        JSONArray deviceRoutes = routes.get(deviceUuid);
        if (deviceRoutes != null && !deviceRoutes.isEmpty()) {
            JSONObject table = new JSONObject();
            table.put("uuid", deviceUuid + "-main");
            table.put("name", "main");
            JSONObject imported = new JSONObject();
            imported.put("baseRoutingTables", new JSONArray().fluentAdd(table));
            data.add(imported);
        }
        return answer(data);
    }

    @PostMapping("/routing-table/routes")
    public JSONObject routes(@RequestParam String deviceUuid, @RequestParam String policyListUuid) {
        JSONArray deviceRoutes = routes.get(deviceUuid);
        boolean known = deviceRoutes != null && policyListUuid.equals(deviceUuid + "-main");
        return answer(known ? deviceRoutes : new JSONArray());
    }

    private static JSONObject answer(Object data) {
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("message", "success");
        answer.put("data", data);
        answer.put("total", data instanceof JSONArray ? ((JSONArray) data).size() : 1);
        return answer;
    }
}
