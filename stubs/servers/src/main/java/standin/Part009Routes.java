/*
 * Serves in-memory versions of three APIs: a keystone/Contrail controller, an NSX policy manager
 * and a push server's ticket routes. The first two are seeded from classpath JSON, and every write
 * changes the held objects, which later reads return. Contrail calls need a token issued by the
 * token route, NSX calls need Basic credentials listed in the seed, and adding a push ticket needs
 * any Bearer header.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import javax.servlet.http.HttpServletRequest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the two SDN controllers part 009 talks to.
 * <ul>
 * <li>Controller A (keystone + contrail API) under /part009/contrail-a: token route, project, network and
 * policy lists, creating a policy and updating a network. Seeded from data/part009/contrail.json.</li>
 * <li>Manager B (NSX policy API, Basic auth) under /part009/nsx (over https on 8443, see Part009NsxHttps):
 * objects of /infra kept by path; lists, reads, PATCH (create or update) and DELETE; group members; the
 * fabric lists of virtual machines and VIFs. Seeded from data/part009/nsx.json.</li>
 * <li>The push server's north-south ticket routes under /part009/push (part 009's topology.push-server-prefix
 * is http://127.0.0.1:8090/part009/): add a ticket, start its simulation, push it, read it. Status codes as
 * the push server's: 0 new, 10 simulated, 20 pushed.</li>
 * </ul>
 * Everything sent is kept in memory and answered from what is held.
 */
@RestController
@RequestMapping("/part009")
public class Part009Routes {

    private static final String NSX = "/part009/nsx";

    private final JSONObject contrail = load("data/part009/contrail.json");
    private final JSONObject nsx = load("data/part009/nsx.json");
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** NSX objects by path, e.g. /infra/domains/default/groups/g1. */
    private final Map<String, JSONObject> objects = new LinkedHashMap<>();

    public Part009Routes() {
        for (Object o : nsx.getJSONArray("objects")) {
            JSONObject object = (JSONObject) o;
            objects.put(object.getString("path"), object);
        }
    }

    private static JSONObject load(String resource) {
        try {
            return JSON.parseObject(StreamUtils.copyToString(new ClassPathResource(resource).getInputStream(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(resource, e);
        }
    }

    // ------------------------------------------------------------------ controller A (contrail)

    @PostMapping("/contrail-a/keystone/v2.0/tokens")
    public ResponseEntity<Object> token(@RequestBody String bodyText) {
        JSONObject body = JSON.parseObject(bodyText);
        JSONObject auth = body.getJSONObject("auth");
        JSONObject credentials = auth == null ? null : auth.getJSONObject("passwordCredentials");
        if (credentials == null) {
            return ResponseEntity.badRequest().body(error(400, "auth.passwordCredentials missing"));
        }
        for (Object o : contrail.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (user.getString("username").equals(credentials.getString("username"))
                    && user.getString("password").equals(credentials.getString("password"))
                    && user.getString("tenantName").equals(auth.getString("tenantName"))) {
                // The answer carries only the token id and tenant name, and tokens here never
                // expire, whereas keystone v2 also returns an expiry, the user and a service
                // catalog.
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.getString("username"));
                JSONObject tokenJson = new JSONObject(true);
                tokenJson.put("id", token);
                tokenJson.put("tenant", new JSONObject().fluentPut("name", auth.getString("tenantName")));
                return ResponseEntity.ok(new JSONObject().fluentPut("access", new JSONObject().fluentPut("token", tokenJson)));
            }
        }
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(error(401, "The request you have made requires authentication."));
    }

    @GetMapping("/contrail-a/contrail/{collection}")
    public synchronized ResponseEntity<Object> list(@PathVariable String collection,
                                                    @RequestHeader(value = "X-Auth-Token", required = false) String token) {
        if (token == null || !tokens.containsKey(token)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(error(401, "invalid token"));
        }
        // Query parameters such as detail and filters are not read, so the seeded entries come
        // back whole, whereas the Contrail API lists only href, fq_name and uuid unless
        // detail=true is given.
        JSONArray items = contrail.getJSONArray(collection);
        if (items == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(error(404, collection));
        }
        return ResponseEntity.ok(new JSONObject().fluentPut(collection, items));
    }

    @PostMapping("/contrail-a/contrail/network-policys")
    public synchronized ResponseEntity<Object> createPolicy(@RequestBody String bodyText,
                                                            @RequestHeader(value = "X-Auth-Token", required = false) String token) {
        JSONObject body = JSON.parseObject(bodyText);
        if (token == null || !tokens.containsKey(token)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(error(401, "invalid token"));
        }
        JSONObject policy = body.getJSONObject("network-policy");
        if (policy == null || policy.getJSONArray("fq_name") == null) {
            return ResponseEntity.badRequest().body(error(400, "network-policy.fq_name missing"));
        }
        JSONArray fqName = policy.getJSONArray("fq_name");
        if (find("network-policys", "network-policy", fqName) != null) {
            return ResponseEntity.status(HttpStatus.CONFLICT).body(error(409, "fq_name " + fqName + " already exists"));
        }
        policy.put("uuid", UUID.randomUUID().toString());
        policy.put("name", fqName.getString(fqName.size() - 1));
        JSONObject project = find("projects", "project", new JSONArray(fqName.subList(0, fqName.size() - 1)));
        if (project != null) {
            policy.put("parent_uuid", project.getString("uuid"));
        }
        contrail.getJSONArray("network-policys").add(new JSONObject().fluentPut("network-policy", policy));
        JSONObject answer = new JSONObject(true);
        answer.put("uuid", policy.getString("uuid"));
        answer.put("fq_name", fqName);
        answer.put("name", policy.getString("name"));
        return ResponseEntity.ok(new JSONObject().fluentPut("network-policy", answer));
    }

    @PutMapping("/contrail-a/contrail/virtual-network/{uuid}")
    public synchronized ResponseEntity<Object> updateNetwork(@PathVariable String uuid, @RequestBody String bodyText,
                                                             @RequestHeader(value = "X-Auth-Token", required = false) String token) {
        JSONObject body = JSON.parseObject(bodyText);
        if (token == null || !tokens.containsKey(token)) {
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(error(401, "invalid token"));
        }
        JSONObject network = null;
        for (Object o : contrail.getJSONArray("virtual-networks")) {
            JSONObject candidate = ((JSONObject) o).getJSONObject("virtual-network");
            if (uuid.equals(candidate.getString("uuid"))) {
                network = candidate;
            }
        }
        if (network == null) {
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(error(404, "virtual-network " + uuid + " not found"));
        }
        JSONObject update = body.getJSONObject("virtual-network");
        if (update == null) {
            update = body;
        }
        JSONArray refs = update.getJSONArray("network_policy_refs");
        if (refs != null) {
            for (Object o : refs) {
                JSONObject ref = (JSONObject) o;
                JSONObject policy = find("network-policys", "network-policy", ref.getJSONArray("to"));
                if (policy == null) {
                    return ResponseEntity.status(HttpStatus.NOT_FOUND).body(error(404, "network-policy " + ref.getJSONArray("to") + " not found"));
                }
                ref.put("uuid", policy.getString("uuid"));
            }
            network.put("network_policy_refs", refs);
        }
        // Only the policy refs and these two route target lists are applied, and any other field
        // in the body is dropped, whereas the Contrail API updates any property sent.
        for (String key : new String[]{"import_route_target_list", "export_route_target_list"}) {
            if (update.containsKey(key)) {
                network.put(key, update.get(key));
            }
        }
        return ResponseEntity.ok(new JSONObject().fluentPut("virtual-network",
                new JSONObject(true).fluentPut("uuid", uuid).fluentPut("fq_name", network.get("fq_name"))));
    }

    private JSONObject find(String collection, String kind, List<Object> fqName) {
        for (Object o : contrail.getJSONArray(collection)) {
            JSONObject item = ((JSONObject) o).getJSONObject(kind);
            if (item.getJSONArray("fq_name").equals(fqName)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject error(int code, String message) {
        return new JSONObject(true).fluentPut("error", new JSONObject(true).fluentPut("code", code).fluentPut("message", message));
    }

    // ------------------------------------------------------------------ push server (north-south tickets)

    private final Map<Integer, JSONObject> nsTasks = new LinkedHashMap<>();

    private static JSONObject result(int status, String errmsg) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        if (errmsg != null) {
            answer.put("errcode", "PUSH_" + Math.abs(status));
            answer.put("errmsg", errmsg);
        }
        return answer;
    }

    @PostMapping("/push/recommend/task/add")
    public synchronized JSONObject addNsTask(@RequestBody String taskText,
                                             @RequestHeader(value = "Authorization", required = false) String authorization) {
        JSONObject task = JSON.parseObject(taskText);
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return result(-401, "no bearer token");
        }
        for (String key : new String[]{"theme", "srcIp", "dstIp"}) {
            if (task.getString(key) == null || task.getString(key).trim().isEmpty()) {
                return result(-1, key + " is empty");
            }
        }
        int id = nsTasks.size() + 1;
        JSONObject held = new JSONObject(true);
        held.put("id", id);
        held.put("theme", task.getString("theme"));
        held.put("srcIp", task.getString("srcIp"));
        held.put("dstIp", task.getString("dstIp"));
        held.put("serviceList", task.get("serviceList"));
        held.put("description", task.getString("description"));
        held.put("status", 0);
        nsTasks.put(id, held);
        return result(0, null).fluentPut("taskId", id);
    }

    @PostMapping("/push/recommend/recommend/start")
    public synchronized JSONObject startNsTask(@RequestParam("ids") int id) {
        JSONObject task = nsTasks.get(id);
        if (task == null) {
            return result(-1, "task " + id + " not found");
        }
        task.put("status", 10);
        return result(0, null);
    }

    @PostMapping("/push/task/startpushtasks")
    public synchronized JSONObject pushNsTask(@RequestParam("ids") int id) {
        JSONObject task = nsTasks.get(id);
        if (task == null) {
            return result(-1, "task " + id + " not found");
        }
        if (task.getIntValue("status") != 10) {
            return result(-2, "task " + id + " has not been simulated");
        }
        task.put("status", 20);
        return result(0, null);
    }

    @PostMapping("/push/recommend/task/gettaskbyid")
    public synchronized JSONObject getNsTask(@RequestParam("taskId") int id) {
        JSONObject task = nsTasks.get(id);
        if (task == null) {
            return result(-1, "task " + id + " not found");
        }
        return result(0, null).fluentPut("data", task);
    }

    // ------------------------------------------------------------------ manager B (nsx)

    private boolean authorized(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        String plain = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        return nsx.getJSONArray("users").contains(plain);
    }

    private static String relative(HttpServletRequest request, String base) {
        String uri = request.getRequestURI();
        return uri.substring(uri.indexOf(base) + base.length());
    }

    private static ResponseEntity<Object> unauthorized() {
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED)
                .body(new JSONObject(true).fluentPut("httpStatus", "UNAUTHORIZED").fluentPut("error_code", 403).fluentPut("error_message", "The credentials were incorrect or the account specified has been locked."));
    }

    private static ResponseEntity<Object> notFound(String path) {
        return ResponseEntity.status(HttpStatus.NOT_FOUND)
                .body(new JSONObject(true).fluentPut("httpStatus", "NOT_FOUND").fluentPut("error_code", 500090).fluentPut("error_message", "The path=[" + path + "] is invalid"));
    }

    private static JSONObject page(List<Object> results) {
        JSONObject answer = new JSONObject(true);
        answer.put("results", results);
        answer.put("result_count", results.size());
        return answer;
    }

    @GetMapping("/nsx/policy/api/v1/infra/**")
    public synchronized ResponseEntity<Object> nsxGet(HttpServletRequest request,
                                                      @RequestHeader(value = "Authorization", required = false) String authorization) {
        if (!authorized(authorization)) {
            return unauthorized();
        }
        String path = "/infra/" + relative(request, NSX + "/policy/api/v1/infra/");
        if (path.endsWith("/members/ip-addresses") || path.endsWith("/members/virtual-machines")) {
            boolean ips = path.endsWith("/members/ip-addresses");
            String groupPath = path.substring(0, path.lastIndexOf("/members/"));
            JSONObject group = objects.get(groupPath);
            if (group == null) {
                return notFound(groupPath);
            }
            List<Object> results = new ArrayList<>();
            for (Object e : group.getJSONArray("expression") == null ? new JSONArray() : group.getJSONArray("expression")) {
                JSONObject expression = (JSONObject) e;
                if (ips && expression.getJSONArray("ip_addresses") != null) {
                    results.addAll(expression.getJSONArray("ip_addresses"));
                }
                if (!ips && expression.getJSONArray("external_ids") != null) {
                    for (Object id : expression.getJSONArray("external_ids")) {
                        for (Object vm : nsx.getJSONArray("virtual-machines")) {
                            if (id.equals(((JSONObject) vm).getString("external_id"))) {
                                results.add(vm);
                            }
                        }
                    }
                }
            }
            return ResponseEntity.ok(page(results));
        }
        JSONObject object = objects.get(path);
        if (object != null) {
            return ResponseEntity.ok(object);
        }
        // a collection: the objects directly under it
        List<Object> results = new ArrayList<>();
        // Every matching child is returned on one page with no cursor, and page_size and cursor
        // are not read, unlike the NSX policy API, which pages its lists.
        for (Map.Entry<String, JSONObject> entry : objects.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0) {
                results.add(entry.getValue());
            }
        }
        String parent = path.substring(0, path.lastIndexOf('/'));
        if (results.isEmpty() && !"/infra".equals(parent) && !objects.containsKey(parent)) {
            return notFound(path);
        }
        return ResponseEntity.ok(page(results));
    }

    @PatchMapping("/nsx/policy/api/v1/infra/**")
    public synchronized ResponseEntity<Object> nsxPatch(HttpServletRequest request, @RequestBody String bodyText,
                                                        @RequestHeader(value = "Authorization", required = false) String authorization) {
        JSONObject body = JSON.parseObject(bodyText);
        if (!authorized(authorization)) {
            return unauthorized();
        }
        String path = "/infra/" + relative(request, NSX + "/policy/api/v1/infra/");
        String parent = path.substring(0, path.lastIndexOf('/'));
        String collectionParent = parent.substring(0, parent.lastIndexOf('/'));
        if (!"/infra".equals(collectionParent) && !objects.containsKey(collectionParent)) {
            return notFound(collectionParent);
        }
        JSONObject object = objects.getOrDefault(path, new JSONObject(true));
        object.putAll(body);
        String id = path.substring(path.lastIndexOf('/') + 1);
        object.put("id", id);
        object.put("path", path);
        object.put("relative_path", id);
        object.put("parent_path", collectionParent);
        object.put("_revision", object.getIntValue("_revision") + (objects.containsKey(path) ? 1 : 0));
        objects.put(path, object);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/nsx/policy/api/v1/infra/**")
    public synchronized ResponseEntity<Object> nsxDelete(HttpServletRequest request,
                                                         @RequestHeader(value = "Authorization", required = false) String authorization) {
        if (!authorized(authorization)) {
            return unauthorized();
        }
        String path = "/infra/" + relative(request, NSX + "/policy/api/v1/infra/");
        for (JSONObject object : objects.values()) {
            for (String key : new String[]{"source_groups", "destination_groups", "services", "scope"}) {
                JSONArray refs = object.getJSONArray(key);
                if (refs != null && refs.contains(path)) {
                    return ResponseEntity.status(HttpStatus.BAD_REQUEST)
                            .body(new JSONObject(true).fluentPut("error_code", 500030).fluentPut("error_message", "Cannot delete " + path + ": it is referenced by " + object.getString("path")));
                }
            }
        }
        objects.keySet().removeIf(key -> key.equals(path) || key.startsWith(path + "/"));
        return ResponseEntity.ok().build();
    }

    @GetMapping({"/nsx/api/v1/fabric/virtual-machines", "/nsx/api/v1/fabric/vifs"})
    public ResponseEntity<Object> nsxFabric(HttpServletRequest request,
                                            @RequestParam(value = "cursor", required = false) String cursor,
                                            @RequestHeader(value = "Authorization", required = false) String authorization) {
        if (!authorized(authorization)) {
            return unauthorized();
        }
        JSONArray all = nsx.getJSONArray(request.getRequestURI().contains("/fabric/vifs") ? "vifs" : "virtual-machines");
        // two per page, so the caller's cursor paging is exercised
        int from = cursor == null ? 0 : Integer.parseInt(cursor);
        int to = Math.min(all.size(), from + 2);
        JSONObject answer = page(new ArrayList<>(all.subList(from, to)));
        answer.put("result_count", all.size());
        if (to < all.size()) {
            answer.put("cursor", String.valueOf(to));
        }
        return ResponseEntity.ok(answer);
    }
}
