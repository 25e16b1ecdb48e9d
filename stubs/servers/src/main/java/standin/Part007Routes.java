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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the outside servers part 007 (policy service) calls, under /part007:
 * <ul>
 * <li>the push server's command-line generation, /part007/push/api/commandLine/...: each request is kept and
 * answered {code 0, data: the command text} built from the request's fields and the model's templates in
 * data/part007/push.json;</li>
 * <li>the topology server, /part007/topology/node/...: gather-fail and change alarm files (written to the
 * shared temp folder, the path is answered) and the change detail of devices in a time window, from
 * data/part007/topology.json.</li>
 * </ul>
 */
@RestController
@RequestMapping("/part007")
public class Part007Routes {

    private final JSONObject push = load("data/part007/push.json");
    private final JSONObject topology = load("data/part007/topology.json");
    /** Every push request by route name, in arrival order. */
    private final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    private static JSONObject load(String resource) {
        try {
            return JSON.parseObject(StreamUtils.copyToString(new ClassPathResource(resource).getInputStream(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(resource, e);
        }
    }

    // ------------------------------------------------------------------ push server

    @PostMapping("/push/api/commandLine/{group}/{route}")
    public JSONObject commandLine(@PathVariable String group, @PathVariable String route, @RequestBody JSONObject body) {
        received.computeIfAbsent(route, k -> Collections.synchronizedList(new ArrayList<>())).add(body);
        JSONObject templates = templates(body.getString("modelNumber"));
        String name = body.getString("name");
        String text;
        switch (route) {
            case "generatePreCommandline": {
                StringBuilder sb = new StringBuilder();
                if (Boolean.TRUE.equals(body.getBoolean("isVsys")) && body.getString("vsysName") != null) {
                    sb.append(String.format(templates.getString("vsys"), body.getString("vsysName"))).append('\n');
                }
                text = sb.append(templates.getString("pre")).append('\n').toString();
                break;
            }
            case "generatePostCommandline":
                text = templates.getString("post") + "\n";
                break;
            case "deleteIpAddressObjectCommandLine":
                text = line(templates, "deleteIpAddressObject", name);
                break;
            case "deleteIpAddressObjectGroupCommandLine":
                text = line(templates, "deleteIpAddressObjectGroup", name);
                break;
            case "deleteServiceObjectCommandLine":
                text = line(templates, "deleteServiceObject", name);
                break;
            case "deleteServiceObjectGroupCommandLine":
                text = line(templates, "deleteServiceObjectGroup", name);
                break;
            case "deleteTimeObjectCommandLine":
                text = line(templates, "deleteTimeObject", name);
                break;
            case "deleteSecurityPolicyByIdOrName":
                text = line(templates, "deleteSecurityPolicy", name != null ? name : body.getString("id"));
                break;
            case "generateIpAddressObjectCommandLine":
                text = line(templates, "ipAddressObject", name) + addresses(body);
                break;
            case "generateIpAddressObjectGroupCommandLine":
                text = line(templates, "ipAddressObjectGroup", name) + members(body);
                break;
            case "generateServiceObjectCommandLine":
                text = line(templates, "serviceObject", name) + services(body);
                break;
            case "generateServiceObjectGroupCommandLine":
                text = line(templates, "serviceObjectGroup", name) + members(body);
                break;
            case "generateSecurityPolicyCommandLine":
                // the push server's policy text starts with a line break, which its callers cut off
                text = "\n" + line(templates, "securityPolicy", name) + policy(body);
                break;
            default:
                JSONObject error = new JSONObject();
                error.put("code", 404);
                error.put("success", false);
                error.put("message", "unknown command line route " + group + "/" + route);
                return error;
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("success", true);
        answer.put("data", text);
        return answer;
    }

    /** What the push stand-in was sent on one route. */
    @GetMapping("/push/received/{route}")
    public List<JSONObject> received(@PathVariable String route) {
        return received.getOrDefault(route, Collections.emptyList());
    }

    private JSONObject templates(String modelNumber) {
        JSONObject models = push.getJSONObject("models");
        JSONObject model = modelNumber == null ? null : models.getJSONObject(modelNumber);
        return model != null ? model : models.getJSONObject("default");
    }

    private static String line(JSONObject templates, String key, String name) {
        return String.format(templates.getString(key), name) + "\n";
    }

    private static String addresses(JSONObject body) {
        StringBuilder sb = new StringBuilder();
        for (Object ip : array(body, "singleIpArray")) {
            sb.append(" address ").append(ip).append('\n');
        }
        for (Object o : array(body, "rangeIpArray")) {
            JSONObject range = (JSONObject) JSON.toJSON(o);
            sb.append(" address range ").append(range.getString("start")).append(' ').append(range.getString("end")).append('\n');
        }
        for (Object o : array(body, "subnetIntIpArray")) {
            JSONObject subnet = (JSONObject) JSON.toJSON(o);
            sb.append(" address ").append(subnet.getString("ip")).append(" mask ").append(subnet.getString("mask")).append('\n');
        }
        return sb.append(" quit\n").toString();
    }

    private static String members(JSONObject body) {
        StringBuilder sb = new StringBuilder();
        for (Object member : array(body, "objectNameRefArray")) {
            sb.append(" address address-set ").append(member).append('\n');
        }
        return sb.append(" quit\n").toString();
    }

    private static String services(JSONObject body) {
        StringBuilder sb = new StringBuilder();
        for (Object o : array(body, "serviceParamVOList")) {
            JSONObject service = (JSONObject) JSON.toJSON(o);
            sb.append(" service");
            if (service.getString("protocolTypeEnumCode") != null) {
                sb.append(" protocol ").append(service.getString("protocolTypeEnumCode"));
            }
            for (Object port : array(service, "dstSinglePortStrArray")) {
                sb.append(" destination-port ").append(port);
            }
            for (Object p : array(service, "dstRangePortVoArray")) {
                JSONObject range = (JSONObject) JSON.toJSON(p);
                sb.append(" destination-port ").append(range.getString("start")).append(" to ").append(range.getString("end"));
            }
            sb.append('\n');
        }
        return sb.append(" quit\n").toString();
    }

    private static String policy(JSONObject body) {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"srcZoneArray", "dstZoneArray", "srcRefIpAddressObject", "srcRefIpAddressObjectGroup",
                "dstRefIpAddressObject", "dstRefIpAddressObjectGroup", "refServiceObject", "refServiceObjectGroup", "refTimeObject"}) {
            String word = key.startsWith("srcZone") ? "source-zone" : key.startsWith("dstZone") ? "destination-zone"
                    : key.startsWith("src") ? "source-address address-set" : key.startsWith("dst") ? "destination-address address-set"
                    : key.contains("Service") ? "service" : "time-range";
            for (Object value : array(body, key)) {
                sb.append(' ').append(word).append(' ').append(value).append('\n');
            }
        }
        if (body.getString("action") != null) {
            sb.append(" action ").append(body.getString("action")).append('\n');
        }
        return sb.append(" quit\n").toString();
    }

    private static JSONArray array(JSONObject body, String key) {
        JSONArray array = body.getJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    // ------------------------------------------------------------------ topology server

    /** Writes the gather-failure alarm of the devices (those whose gather failed) to a file; answers its path. */
    @PostMapping("/topology/node/gather-fail-excel")
    public JSONObject gatherFail(@RequestBody JSONObject body) throws Exception {
        List<String> uuids = body.getJSONArray("deviceUuidList").toJavaList(String.class);
        StringBuilder sb = new StringBuilder("设备名称,设备ip,采集来源,采集状态\n");
        for (Object o : topology.getJSONArray("nodes")) {
            JSONObject node = (JSONObject) o;
            if (uuids.contains(node.getString("deviceUuid")) && "失败".equals(node.getString("gatherState"))) {
                sb.append(node.getString("deviceName")).append(',').append(node.getString("ip")).append(',')
                        .append(node.getString("originStr")).append(',').append(node.getString("gatherState")).append('\n');
            }
        }
        return file("采集失败告警", sb.toString());
    }

    /** Writes the change alarm of the devices (their latest change) to a file; answers its path. */
    @PostMapping("/topology/node/gather-change-excel")
    public JSONObject gatherChange(@RequestBody JSONObject body) throws Exception {
        List<String> uuids = body.getJSONArray("deviceUuidList").toJavaList(String.class);
        StringBuilder sb = new StringBuilder("设备名称,设备ip,变更时间,变更类型\n");
        for (Object o : topology.getJSONArray("nodes")) {
            JSONObject node = (JSONObject) o;
            if (uuids.contains(node.getString("deviceUuid"))) {
                sb.append(node.getString("deviceName")).append(',').append(node.getString("ip")).append(',')
                        .append(node.getString("changeTime")).append(',').append(node.getString("changeType")).append('\n');
            }
        }
        return file("策略变更告警", sb.toString());
    }

    private static JSONObject file(String name, String text) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-part007");
        dir.mkdirs();
        File file = File.createTempFile(name + "_", ".csv", dir);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject();
        answer.put("success", true);
        answer.put("data", file.getAbsolutePath());
        return answer;
    }

    /**
     * The devices (nodes) of the uuid list and their changes between beginTime and endTime (ISO times,
     * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" as the caller formats them).
     */
    @PostMapping("/topology/node/device/change/detail")
    public JSONObject changeDetail(@RequestParam("uuidList") List<String> uuidList,
                                   @RequestParam("beginTime") String beginTime,
                                   @RequestParam("endTime") String endTime) throws Exception {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        long begin = iso.parse(beginTime).getTime();
        long end = iso.parse(endTime).getTime();
        JSONArray nodes = new JSONArray();
        for (Object o : topology.getJSONArray("nodes")) {
            if (uuidList.contains(((JSONObject) o).getString("deviceUuid"))) {
                nodes.add(o);
            }
        }
        JSONArray changes = new JSONArray();
        for (Object o : topology.getJSONArray("changeList")) {
            JSONObject change = (JSONObject) o;
            long time = change.getLongValue("revisionTime");
            if (uuidList.contains(change.getString("deviceUuid")) && time >= begin && time <= end) {
                changes.add(change);
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("nodes", nodes);
        answer.put("changeList", changes);
        return answer;
    }
}
