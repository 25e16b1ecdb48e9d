/*
 * Answers each route from in-memory maps that live as long as the controller, so all data is lost
 * on restart, plus one engine dictionary read once in the constructor, whose failure stops the
 * bean from being created. A single counter starting at 1000 hands out node ids on upload, batch
 * ids on import and task ids on newstart, so these ids never collide and grow across all three
 * routes. The import and policy-generation replies only carry task ids that were posted earlier to
 * the order and push-task holding routes, so a test has to post those first. Node deletion
 * remembers any id it is given, even one never uploaded, and the upload and delete routes never
 * restore such an id.
 */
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
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in, under /part001/, for the outside servers that part 001 (integration adapters) calls:
 * <ul>
 * <li>topology server (topology.topology-server-prefix): POST topology/node/engineJson.action (the device
 * dictionary of data/part001/engine.json), upload.action (multipart device config: keeps the device by ip and
 * answers result true with its id), uploadRouteTable.action (multipart route table: result "ok"),
 * nodeDelete.action?id= (result false for an id already deleted);</li>
 * <li>risk server (topology.risk-server-prefix): POST risk/api/danger/assetHost/getByAssetUuid (form),
 * batchDelete, addOrEdit, updateIPtables, hostComputerSoftware/replaceInto (JSON) on the asset hosts and groups
 * it holds; answers {code, msg, data} with msg "Success";</li>
 * <li>push server (topology.push-server-prefix): POST push/recommend/task/newstart (new task id in errmsg),
 * push/recommend/task/import (the task ids held for the order, posted to POST /part001/push/orders/{order}
 * as {"taskList":"1,2"}, and a new batch id), push/task/new-policy-push, push/recommend/task/addstaticnatpolicy,
 * push/recommend/api/task/addAclPolicy (the command task id held for the device, posted to
 * POST /part001/push/push-tasks/{deviceUuid} as {"pushTaskId":n});</li>
 * <li>ITSM (topology.zhognxin-server-*): POST itsm/httpclient/addChangeAccessories.action (multipart result file,
 * kept by serialNumber, read back with GET /part001/itsm/received/{serialNumber});</li>
 * <li>NSP (nsp-token-config.url, cmd-set.send-url): POST nsp/token {username, password} -> {res: {accessToken}}
 * for the user totems/totems; POST nsp/cmdset/execute with X-Auth-Token -> {success}; the jobs are read back
 * with GET /part001/nsp/received;</li>
 * <li>SDNX file server (sdnx.file-url): GET sdnx/file?id= the content held for the id (POST /part001/sdnx/files/{id}).</li>
 * </ul>
 * GET /part001/topology/nodes and GET /part001/risk/assets/{uuid}, /part001/risk/groups read back what is held.
 */
@RestController
@RequestMapping("/part001")
public class Part001Routes {

    private final JSONObject engine;
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, JSONObject> nodesByIp = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> routeTables = new ConcurrentHashMap<>();
    private final Map<String, Boolean> deletedNodeIds = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> assets = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> groups = new ConcurrentHashMap<>();
    private final Map<String, String> orders = new ConcurrentHashMap<>();
    private final Map<String, Integer> pushTasks = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> itsm = new ConcurrentHashMap<>();
    private final Map<String, Boolean> nspTokens = new ConcurrentHashMap<>();
    private final List<JSONObject> nspJobs = new ArrayList<>();
    private final Map<String, String> sdnxFiles = new ConcurrentHashMap<>();

    public Part001Routes() {
        try {
            engine = JSON.parseObject(StreamUtils.copyToString(
                    new ClassPathResource("data/part001/engine.json").getInputStream(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("data/part001/engine.json", e);
        }
    }

    // ---------------------------------------------------------------- topology server

    @PostMapping("/topology/node/engineJson.action")
    public JSONObject engineJson() {
        return engine;
    }

    @PostMapping("/topology/node/upload.action")
    public JSONObject upload(@RequestParam Map<String, String> form, @RequestParam(required = false) MultipartFile file) throws Exception {
        JSONObject answer = new JSONObject();
        if (file == null || file.isEmpty()) {
            answer.put("result", false);
            answer.put("msg", "上传文件为空");
            return answer;
        }
        String ip = form.getOrDefault("ip", form.get("deviceName"));
        JSONObject node = nodesByIp.computeIfAbsent(String.valueOf(ip), k -> {
            JSONObject n = new JSONObject();
            n.put("id", ids.incrementAndGet());
            n.put("uuid", UUID.randomUUID().toString().replace("-", ""));
            return n;
        });
        node.putAll(form);
        node.put("fileName", file.getOriginalFilename());
        node.put("fileSize", file.getSize());
        node.put("config", new String(file.getBytes(), StandardCharsets.UTF_8));
        answer.put("result", true);
        answer.put("msg", "上传成功");
        JSONObject data = new JSONObject();
        data.put("id", node.get("id"));
        data.put("uuid", node.get("uuid"));
        data.put("ip", ip);
        data.put("deviceName", form.get("deviceName"));
        answer.put("data", data);
        return answer;
    }

    @PostMapping("/topology/node/uploadRouteTable.action")
    public JSONObject uploadRouteTable(@RequestParam Map<String, String> form, @RequestParam(required = false) MultipartFile file) throws Exception {
        JSONObject answer = new JSONObject();
        if (file == null || file.isEmpty()) {
            answer.put("result", "fail");
            answer.put("msg", "路由表文件为空");
            return answer;
        }
        JSONObject table = new JSONObject();
        table.putAll(form);
        table.put("lines", new String(file.getBytes(), StandardCharsets.UTF_8).split("\n").length);
        routeTables.put(String.valueOf(form.get("deviceIp")), table);
        answer.put("result", "ok");
        answer.put("msg", "路由表上传成功");
        return answer;
    }

    @PostMapping("/topology/node/nodeDelete.action")
    public JSONObject nodeDelete(@RequestParam String id) {
        JSONObject answer = new JSONObject();
        if (deletedNodeIds.putIfAbsent(id, true) != null) {
            answer.put("result", false);
            answer.put("msg", "设备" + id + "已删除");
            return answer;
        }
        nodesByIp.values().removeIf(n -> id.equals(String.valueOf(n.get("id"))));
        answer.put("result", true);
        answer.put("msg", "删除成功");
        return answer;
    }

    @GetMapping("/topology/nodes")
    public JSONObject nodes() {
        JSONObject held = new JSONObject();
        held.put("nodes", nodesByIp);
        held.put("routeTables", routeTables);
        held.put("deleted", deletedNodeIds.keySet());
        return held;
    }

    // ---------------------------------------------------------------- risk server

    @PostMapping("/risk/api/danger/assetHost/getByAssetUuid")
    public JSONObject getByAssetUuid(@RequestParam String assetUuid) {
        JSONObject asset = assets.get(assetUuid);
        return asset == null ? returnT(-1, "资产主机不存在", null) : returnT(0, "Success", asset);
    }

    @PostMapping("/risk/api/danger/assetHost/batchDelete")
    public JSONObject batchDelete(@RequestBody JSONObject body) {
        JSONArray uuids = body.getJSONArray("uuids");
        if (uuids == null || uuids.isEmpty()) {
            return returnT(-1, "uuids不能为空", null);
        }
        int removed = 0;
        for (Object uuid : uuids) {
            removed += assets.remove(String.valueOf(uuid)) == null ? 0 : 1;
        }
        return returnT(0, "Success", removed);
    }

    @PostMapping("/risk/api/danger/assetHost/addOrEdit")
    public JSONObject addOrEdit(@RequestBody JSONObject asset) {
        if (isBlank(asset.getString("uuid")) || isBlank(asset.getString("name"))) {
            return returnT(-1, "资产uuid和名称不能为空", null);
        }
        JSONObject held = assets.get(asset.getString("uuid"));
        if (held != null && asset.get("assetIptablesList") == null) {
            asset.put("assetIptablesList", held.get("assetIptablesList"));
        }
        assets.put(asset.getString("uuid"), asset);
        return returnT(0, "Success", asset.getString("uuid"));
    }

    @PostMapping("/risk/api/danger/assetHost/updateIPtables")
    public JSONObject updateIPtables(@RequestBody JSONObject asset) {
        JSONObject held = assets.get(String.valueOf(asset.getString("uuid")));
        if (held == null) {
            return returnT(-1, "资产主机不存在", null);
        }
        held.put("assetIptablesList", asset.get("assetIptablesList"));
        JSONArray rules = asset.getJSONArray("assetIptablesList");
        return returnT(0, "Success", rules == null ? 0 : rules.size());
    }

    @PostMapping("/risk/api/danger/hostComputerSoftware/replaceInto")
    public JSONObject replaceInto(@RequestBody JSONObject group) {
        if (group.get("id") == null || isBlank(group.getString("name"))) {
            return returnT(-1, "分组id和名称不能为空", null);
        }
        groups.put(group.getString("id"), group);
        return returnT(0, "Success", group.getString("id"));
    }

    @GetMapping("/risk/assets/{uuid}")
    public JSONObject asset(@PathVariable String uuid) {
        return assets.get(uuid);
    }

    @GetMapping("/risk/groups")
    public Map<String, JSONObject> groups() {
        return groups;
    }

    // ---------------------------------------------------------------- push server

    @PostMapping("/push/orders/{order}")
    public JSONObject holdOrder(@PathVariable String order, @RequestBody JSONObject body) {
        orders.put(order, body.getString("taskList"));
        return body;
    }

    @PostMapping("/push/push-tasks/{deviceUuid}")
    public JSONObject holdPushTask(@PathVariable String deviceUuid, @RequestBody JSONObject body) {
        pushTasks.put(deviceUuid, body.getInteger("pushTaskId"));
        return body;
    }

    @PostMapping("/push/recommend/task/import")
    public JSONObject importTasks(@RequestParam String filename, @RequestParam(required = false) String creator,
                                  @RequestParam(required = false) MultipartFile file) {
        JSONObject answer = new JSONObject();
        if (file == null || file.isEmpty()) {
            answer.put("status", "-1");
            answer.put("errmsg", "导入文件为空");
            return answer;
        }
        String taskList = orders.get(filename);
        int count = isBlank(taskList) ? 0 : taskList.split(",").length;
        answer.put("status", "0");
        answer.put("errmsg", "导入成功" + count + "条");
        if (count > 0) {
            JSONObject data = new JSONObject();
            data.put("taskList", taskList);
            data.put("batchId", String.valueOf(ids.incrementAndGet()));
            answer.put("data", data);
        }
        return answer;
    }

    @PostMapping("/push/recommend/task/newstart")
    public JSONObject newStart(@RequestBody JSONObject task) {
        JSONObject answer = new JSONObject();
        if (isBlank(task.getString("theme")) || isBlank(task.getString("srcIp")) || isBlank(task.getString("dstIp"))) {
            answer.put("status", "-1");
            answer.put("errmsg", "主题、源地址、目的地址不能为空");
            return answer;
        }
        String id = String.valueOf(ids.incrementAndGet());
        tasks.put(id, task);
        answer.put("status", "0");
        answer.put("errmsg", id);
        return answer;
    }

    @PostMapping({"/push/task/new-policy-push", "/push/recommend/task/addstaticnatpolicy", "/push/recommend/api/task/addAclPolicy"})
    public JSONObject generate(@RequestBody JSONObject policy) {
        JSONObject answer = new JSONObject();
        Integer pushTaskId = pushTasks.get(String.valueOf(policy.getString("deviceUuid")));
        if (pushTaskId == null) {
            answer.put("status", "-1");
            answer.put("errmsg", "设备不存在");
            return answer;
        }
        answer.put("status", "0");
        answer.put("pushTaskId", pushTaskId);
        return answer;
    }

    // ---------------------------------------------------------------- ITSM

    @PostMapping("/itsm/httpclient/addChangeAccessories.action")
    public JSONObject addChangeAccessories(@RequestParam String serialNumber, @RequestParam(required = false) String accessoriesFileName,
                                           @RequestParam(required = false) MultipartFile accessories) {
        JSONObject answer = new JSONObject();
        if (accessories == null || accessories.isEmpty()) {
            answer.put("success", false);
            answer.put("msg", "附件为空");
            return answer;
        }
        JSONObject held = new JSONObject();
        held.put("accessoriesFileName", accessoriesFileName);
        held.put("size", accessories.getSize());
        itsm.put(serialNumber, held);
        answer.put("success", true);
        return answer;
    }

    @GetMapping("/itsm/received/{serialNumber}")
    public JSONObject itsmReceived(@PathVariable String serialNumber) {
        return itsm.get(serialNumber);
    }

    // ---------------------------------------------------------------- NSP

    @PostMapping("/nsp/token")
    public JSONObject nspToken(@RequestBody JSONObject login) {
        JSONObject answer = new JSONObject();
        if (!"totems".equals(login.getString("username")) || !"totems".equals(login.getString("password"))) {
            answer.put("error", "用户名或密码错误");
            return answer;
        }
        String token = UUID.randomUUID().toString();
        nspTokens.put(token, true);
        JSONObject res = new JSONObject();
        res.put("accessToken", token);
        answer.put("res", res);
        return answer;
    }

    @PostMapping("/nsp/cmdset/execute")
    public JSONObject nspExecute(@RequestHeader(value = "X-Auth-Token", required = false) String token, @RequestBody JSONObject job) {
        JSONObject answer = new JSONObject();
        if (token == null || !nspTokens.containsKey(token)) {
            answer.put("success", false);
            answer.put("error", "token无效");
            return answer;
        }
        synchronized (nspJobs) {
            nspJobs.add(job);
        }
        answer.put("success", true);
        return answer;
    }

    @GetMapping("/nsp/received")
    public List<JSONObject> nspReceived() {
        synchronized (nspJobs) {
            return new ArrayList<>(nspJobs);
        }
    }

    // ---------------------------------------------------------------- SDNX file server

    @PostMapping("/sdnx/files/{id}")
    public String holdSdnxFile(@PathVariable String id, @RequestBody String content) {
        sdnxFiles.put(id, content);
        return id;
    }

    @GetMapping("/sdnx/file")
    public byte[] sdnxFile(@RequestParam String id) {
        String content = sdnxFiles.get(id);
        if (content == null) {
            throw new org.springframework.web.server.ResponseStatusException(org.springframework.http.HttpStatus.NOT_FOUND, "no file " + id);
        }
        return content.getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject returnT(int code, String msg, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        return answer;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
