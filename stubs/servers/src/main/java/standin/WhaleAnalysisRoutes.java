// Stand-in for the whale engine's analysis API under /whale: access analysis between subnets / zones,
// path analysis, rule-match flows, rule checks and version compare, plus the whale routes parts call
// directly under topology.whale-server-prefix. Results are computed from what WhaleStore holds:
// flows cross the devices between two subnets, each device passing what its first matching security
// rule permits.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

@RestController
@RequestMapping(value = "/whale", produces = "application/json;charset=UTF-8")
public class WhaleAnalysisRoutes {

    private final WhaleStore store;
    private final WhaleRoutes routes;

    public WhaleAnalysisRoutes(WhaleStore store, WhaleRoutes routes) {
        this.store = store;
        this.routes = routes;
    }

    // ---------------- access analysis ----------------

    @PostMapping("/analyze/access/start")
    public JSONObject accessStart() {
        JSONObject task = new JSONObject(true);
        task.put("taskId", UUID.randomUUID().toString());
        task.put("type", "ACCESS_ANALYSIS");
        task.put("status", "FINISHED");
        store.tasks.put(task.getString("taskId"), task);
        return WhaleRoutes.ok(task.getString("taskId"));
    }

    /** One access between a source subnet and a destination subnet: begin, path (per device) and end flows. */
    private List<JSONObject> accesses(JSONObject dto) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject filter = dto.getJSONObject("filter");
        for (JSONObject src : store.itemSubnets(dto.getJSONObject("srcItem"))) {
            for (JSONObject dst : store.itemSubnets(dto.getJSONObject("dstItem"))) {
                if (src.getString("uuid").equals(dst.getString("uuid"))) {
                    continue;
                }
                List<JSONObject> path = store.devicePath(src.getString("uuid"), dst.getString("uuid"));
                if (path == null) {
                    continue;
                }
                List<WhaleBox> begin = new ArrayList<>();
                for (WhaleBox b : WhaleBox.fromFlow(filter)) {
                    WhaleBox x = b.intersect(WhaleBox.any().with(WhaleBox.SRC, store.subnetRange(src)).with(WhaleBox.DST, store.subnetRange(dst)));
                    if (x != null) {
                        begin.add(x);
                    }
                }
                List<WhaleBox> cur = begin;
                JSONArray pathFlow = new JSONArray();
                for (JSONObject d : path) {
                    cur = store.permitted(d, cur);
                    for (WhaleBox b : cur) {
                        JSONObject f = b.toFlow();
                        f.put("deviceUuid", d.getString("uuid"));
                        pathFlow.add(withNodes(f, src, dst));
                    }
                }
                if (cur.isEmpty()) {
                    continue;
                }
                JSONObject a = new JSONObject(true);
                a.put("src", src);
                a.put("dst", dst);
                a.put("beginFlow", nodes(WhaleBox.flows(begin), src, dst));
                a.put("pathFlow", pathFlow);
                a.put("endFlow", nodes(WhaleBox.flows(cur), src, dst));
                out.add(a);
            }
        }
        return out;
    }

    private static JSONObject withNodes(JSONObject f, JSONObject src, JSONObject dst) {
        f.put("srcNodeUuid", src.getString("uuid"));
        f.put("dstNodeUuid", dst.getString("uuid"));
        return f;
    }

    private static JSONArray nodes(JSONArray flows, JSONObject src, JSONObject dst) {
        for (int i = 0; i < flows.size(); i++) {
            withNodes(flows.getJSONObject(i), src, dst);
        }
        return flows;
    }

    @PostMapping("/analyze/access/query")
    public JSONObject accessQuery(@RequestBody JSONObject dto) {
        List<Object> out = new ArrayList<>();
        for (JSONObject a : accesses(dto)) {
            out.addAll(a.getJSONArray("endFlow"));
        }
        return WhaleRoutes.page(out, dto.getInteger("page"), dto.getInteger("size"));
    }

    @PostMapping("/analyze/access/query-all")
    public JSONObject accessQueryAll(@RequestBody JSONObject dto) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : accesses(dto)) {
            JSONObject x = new JSONObject(true);
            x.put("srcZoneName", a.getJSONObject("src").getString("name"));
            x.put("dstZoneName", a.getJSONObject("dst").getString("name"));
            x.put("beginFlow", a.get("beginFlow"));
            x.put("pathFlow", a.get("pathFlow"));
            x.put("endFlow", a.get("endFlow"));
            out.add(x);
        }
        return WhaleRoutes.page(out, dto.getInteger("page"), dto.getInteger("size"));
    }

    @PostMapping("/analyze/access/query-ids")
    public JSONObject accessQueryIds(@RequestBody JSONObject dto) {
        List<JSONObject> ids = new ArrayList<>();
        for (JSONObject a : accesses(dto)) {
            for (Object f : a.getJSONArray("endFlow")) {
                String id = Integer.toHexString(JSON.toJSONString(f).hashCode());
                store.accessFlows.put(id, (JSONObject) f);
                JSONObject x = new JSONObject();
                x.put("id", id);
                ids.add(x);
            }
        }
        return WhaleRoutes.page(ids, dto.getInteger("page"), dto.getInteger("size"));
    }

    @PostMapping("/analyze/access/query-by-ids")
    public JSONObject accessQueryByIds(@RequestBody JSONObject dto) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : WhaleStore.strings(dto, "ids")) {
            JSONObject f = store.accessFlows.get(id);
            if (f != null) {
                out.add(f);
            }
        }
        return WhaleRoutes.ok(out);
    }

    // ---------------- path analysis ----------------

    /** For each begin flow: the subnets its source and destination lie in, and what reaches the destination. */
    @PostMapping("/analyze/path")
    public JSONObject path(@RequestBody JSONObject dto) {
        JSONArray data = new JSONArray();
        for (JSONObject flow : WhaleStore.list(dto, "beginFlow")) {
            JSONArray pathList = new JSONArray();
            List<WhaleBox> begin = WhaleBox.fromFlow(flow);
            for (JSONObject src : store.dataSubnets()) {
                for (JSONObject dst : store.dataSubnets()) {
                    List<WhaleBox> part = WhaleBox.intersectAll(begin, single(WhaleBox.any().with(WhaleBox.SRC, store.subnetRange(src)).with(WhaleBox.DST, store.subnetRange(dst))));
                    if (part.isEmpty() || src == dst) {
                        continue;
                    }
                    List<JSONObject> devices = store.devicePath(src.getString("uuid"), dst.getString("uuid"));
                    if (devices == null) {
                        continue;
                    }
                    List<WhaleBox> cur = part;
                    JSONArray deviceUuids = new JSONArray();
                    for (JSONObject d : devices) {
                        cur = store.permitted(d, cur);
                        deviceUuids.add(d.getString("uuid"));
                    }
                    JSONObject info = new JSONObject(true);
                    info.put("srcNodeUuid", src.getString("uuid"));
                    info.put("dstNodeUuid", dst.getString("uuid"));
                    info.put("deviceUuids", deviceUuids);
                    info.put("beginFlow", WhaleBox.flows(part));
                    info.put("endFlow", WhaleBox.flows(cur));
                    pathList.add(info);
                }
            }
            JSONObject item = new JSONObject(true);
            item.put("pathList", pathList);
            data.add(item);
        }
        return WhaleRoutes.ok(data);
    }

    private static List<WhaleBox> single(WhaleBox b) {
        List<WhaleBox> l = new ArrayList<>();
        l.add(b);
        return l;
    }

    /** Security, NAT and routing entries of one device that concern the path's source and destination subnets. */
    @PostMapping("/analyze/path/device-detail")
    public JSONObject deviceDetail(@RequestBody JSONObject dto) {
        JSONObject d = store.device(dto.getString("deviceUuid"));
        if (d == null) {
            return WhaleRoutes.fail("设备不存在: " + dto.getString("deviceUuid"));
        }
        JSONObject src = dto.getString("srcNodeUuid") == null ? null : store.subnet(dto.getString("srcNodeUuid"));
        JSONObject dst = dto.getString("dstNodeUuid") == null ? null : store.subnet(dto.getString("dstNodeUuid"));
        WhaleBox scope = WhaleBox.any();
        if (src != null) {
            scope = scope.with(WhaleBox.SRC, store.subnetRange(src));
        }
        if (dst != null) {
            scope = scope.with(WhaleBox.DST, store.subnetRange(dst));
        }
        JSONArray safe = new JSONArray();
        JSONArray nat = new JSONArray();
        for (JSONObject r : store.rules(d)) {
            if (WhaleBox.intersectAll(store.ruleBoxes(d, r), single(scope)).isEmpty()) {
                continue;
            }
            ("SYSTEM__NAT_LIST".equals(r.getString("ruleListType")) ? nat : safe).add(store.shown(d, r));
        }
        JSONArray rout = new JSONArray();
        for (JSONObject t : WhaleStore.list(d, "routingTables")) {
            for (JSONObject e : WhaleStore.list(t, "entries")) {
                long[] range = WhaleBox.ipRange(e.getString("ip4Destination") + "/" + e.getString("ip4MaskLength"));
                if (dst == null || (range[0] <= store.subnetRange(dst)[1] && store.subnetRange(dst)[0] <= range[1])) {
                    rout.add(e);
                }
            }
        }
        JSONObject x = new JSONObject(true);
        x.put("deviceUuid", d.getString("uuid"));
        x.put("deviceName", d.getString("name"));
        x.put("safePolicy", safe);
        x.put("natPolicy", nat);
        x.put("routPolicy", rout);
        return WhaleRoutes.ok(x);
    }

    /** The part of the begin flows the device's security rules permit (first matching rule decides). */
    @PostMapping("/analyze/rule-match-flow")
    public JSONObject ruleMatchFlow(@RequestBody JSONObject dto) {
        JSONObject d = store.device(dto.getString("deviceUuid"));
        if (d == null) {
            return WhaleRoutes.fail("设备不存在: " + dto.getString("deviceUuid"));
        }
        List<WhaleBox> flows = new ArrayList<>();
        for (JSONObject f : WhaleStore.list(dto, "beginFlow")) {
            flows.addAll(WhaleBox.fromFlow(f));
        }
        JSONObject x = new JSONObject();
        x.put("permit", WhaleBox.flows(store.permitted(d, flows)));
        return WhaleRoutes.ok(x);
    }

    // ---------------- rule check ----------------

    /** Rules hidden by an earlier rule of the same list: RuleCheck_1_1 (same action) or RuleCheck_1_2 (conflicting action). */
    private List<JSONObject> hidden(JSONObject d) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rules = store.rules(d);
        for (int i = 0; i < rules.size(); i++) {
            JSONObject r = rules.get(i);
            List<WhaleBox> rest = store.ruleBoxes(d, r);
            List<JSONObject> before = new ArrayList<>();
            for (int j = 0; j < i; j++) {
                if (rules.get(j).getString("ruleListUuid").equals(r.getString("ruleListUuid"))) {
                    before.add(rules.get(j));
                    rest = WhaleBox.minusAll(rest, store.ruleBoxes(d, rules.get(j)));
                }
            }
            if (!before.isEmpty() && rest.isEmpty()) {
                JSONObject cover = before.get(0);
                for (JSONObject b : before) {
                    if (!WhaleBox.intersectAll(store.ruleBoxes(d, b), store.ruleBoxes(d, r)).isEmpty()) {
                        cover = b;
                        break;
                    }
                }
                boolean same = Objects.equals(cover.getString("action"), r.getString("action"));
                out.add(finding(d, r, same ? "RuleCheck_1_1" : "RuleCheck_1_2",
                        "策略" + r.getString("name") + "被策略" + cover.getString("name") + "隐藏"));
            }
        }
        return out;
    }

    private static JSONObject finding(JSONObject d, JSONObject rule, String code, String description) {
        JSONObject x = new JSONObject(true);
        if (rule.containsKey("matchClause")) {
            // the rule's own fields (policy id / name, action, match parts, zones) that the check's rows and delete commands read
            x.putAll(detail(rule));
        }
        x.put("uuid", rule.getString("uuid") + "-" + code);
        x.put("deviceUuid", d.getString("uuid"));
        x.put("ruleUuid", rule.getString("uuid"));
        x.put("ruleListUuid", rule.getString("ruleListUuid"));
        x.put("ruleListName", rule.getString("ruleListName"));
        x.put("bpcCode", code);
        x.put("description", description);
        return x;
    }

    private static boolean wanted(JSONObject dto, String code) {
        String type = dto.getString("checkTypeEnum");
        String field = dto.getString("ruleField");
        if (type == null && field == null) {
            return true;
        }
        String t = type != null ? type : field;
        return "HIDDEN".equals(t) || ("HIDDEN_SAME".equals(t) && code.equals("RuleCheck_1_1"))
                || ("HIDDEN_CONFLICT".equals(t) && code.equals("RuleCheck_1_2"))
                || (("REDUNDANCY".equals(t) || "REDUNDANT_RULE_2".equals(t)) && code.equals("RuleCheck_1_1")) || code.equals(t);
    }

    @PostMapping("/rulecheck/results")
    public JSONObject ruleCheck(@RequestBody JSONObject dto, @RequestParam(required = false) Boolean related) {
        List<JSONObject> devices = store.devicesOf(dto.getString("deviceUuid"));
        if (devices.isEmpty() && dto.getString("deviceUuid") != null) {
            return WhaleRoutes.fail("设备不存在: " + dto.getString("deviceUuid"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : devices) {
            for (JSONObject f : hidden(d)) {
                if ((!Boolean.TRUE.equals(related) || f.getString("ruleUuid").equals(dto.getString("ruleUuid"))) && wanted(dto, f.getString("bpcCode"))) {
                    out.add(f);
                }
            }
        }
        return WhaleRoutes.page(out, dto.getInteger("page"), dto.getInteger("psize"));
    }

    /**
     * Checks the named rules (ruleUuidList) or ad-hoc simple rules of a device against the device's rules; simple rules
     * given without a device (a host's iptables) are checked against the ones before them.
     */
    @PostMapping("/rulecheck/adhoc")
    public JSONObject adhoc(@RequestBody JSONObject body) {
        JSONObject adhoc = body.getJSONObject("adhoc");
        JSONObject d = adhoc == null ? null : store.device(adhoc.getString("deviceUuid"));
        List<JSONObject> simple = adhoc == null ? new ArrayList<>() : WhaleStore.list(adhoc, "simpleRuleList");
        if (d == null && simple.isEmpty()) {
            return WhaleRoutes.fail("设备不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        if (d == null) {
            List<List<WhaleBox>> earlier = new ArrayList<>();
            for (int i = 0; i < simple.size(); i++) {
                List<WhaleBox> boxes = simpleBoxes(simple.get(i));
                for (int j = 0; j < earlier.size() && !boxes.isEmpty(); j++) {
                    if (WhaleBox.minusAll(boxes, earlier.get(j)).isEmpty()) {
                        boolean same = simple.get(i).getString("action").equalsIgnoreCase(simple.get(j).getString("action"));
                        JSONObject rule = new JSONObject();
                        rule.put("uuid", "simple-" + (i + 1));
                        out.add(finding(new JSONObject(), rule, same ? "RuleCheck_1_1" : "RuleCheck_1_2", "第" + (i + 1) + "条输入策略被第" + (j + 1) + "条覆盖"));
                        break;
                    }
                }
                earlier.add(boxes);
            }
            return WhaleRoutes.ok(out);
        }
        List<String> uuids = WhaleStore.strings(adhoc, "ruleUuidList");
        for (JSONObject f : hidden(d)) {
            if (uuids.contains(f.getString("ruleUuid"))) {
                out.add(f);
            }
        }
        for (int i = 0; i < simple.size(); i++) {
            JSONObject s = simple.get(i);
            List<WhaleBox> boxes = simpleBoxes(s);
            for (JSONObject r : store.rules(d)) {
                if (WhaleBox.minusAll(boxes, store.ruleBoxes(d, r)).isEmpty()) {
                    boolean same = r.getString("action").equalsIgnoreCase(s.getString("action"));
                    JSONObject x = finding(d, r, same ? "RuleCheck_1_1" : "RuleCheck_1_2", "第" + (i + 1) + "条输入策略被策略" + r.getString("name") + "覆盖");
                    out.add(x);
                    break;
                }
            }
        }
        return WhaleRoutes.ok(out);
    }

    private static List<WhaleBox> simpleBoxes(JSONObject s) {
        List<WhaleBox> boxes = new ArrayList<>();
        for (JSONObject svc : services(s)) {
            JSONObject flow = new JSONObject();
            flow.put("ip4SrcAddresses", s.getJSONArray("ip4SrcAddresses"));
            flow.put("ip4DstAddresses", s.getJSONArray("ip4DstAddresses"));
            flow.putAll(svc);
            boxes.addAll(WhaleBox.fromFlow(flow));
        }
        return boxes;
    }

    private static List<JSONObject> services(JSONObject simpleRule) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : WhaleStore.list(simpleRule, "services")) {
            JSONObject x = new JSONObject();
            String p = s.getString("protocolName") == null ? "" : s.getString("protocolName").toLowerCase();
            long proto = "tcp".equals(p) ? 6 : "udp".equals(p) ? 17 : "icmp".equals(p) ? 1 : -1;
            if (proto >= 0) {
                JSONArray protocols = new JSONArray();
                JSONObject r = new JSONObject();
                r.put("start", proto);
                r.put("end", proto);
                protocols.add(r);
                x.put("protocols", protocols);
            }
            x.put("srcPorts", s.getJSONArray("srcPorts"));
            x.put("dstPorts", s.getJSONArray("dstPorts"));
            out.add(x);
        }
        if (out.isEmpty()) {
            out.add(new JSONObject());
        }
        return out;
    }

    /** Objects no rule references (RC_UNREF_OBJECT) and objects with the same content as an earlier one (RC_SAME_OBJECT). */
    @PostMapping("/rulecheck/objects")
    public JSONObject objectCheck(@RequestBody JSONObject dto) {
        List<JSONObject> devices = store.devicesOf(dto.getString("deviceUuid"));
        if (devices.isEmpty() && dto.getString("deviceUuid") != null) {
            return WhaleRoutes.fail("设备不存在: " + dto.getString("deviceUuid"));
        }
        String check = dto.getString("checkTypeEnum");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : devices) {
            for (String type : WhaleStore.OBJECT_TYPES) {
                if ("PREDEFINED_SERVICE_OBJECT".equals(type) || (dto.getString("objectTypeEnum") != null && !type.equals(dto.getString("objectTypeEnum")))) {
                    continue;
                }
                Map<String, String> seen = new HashMap<>();
                JSONObject search = new JSONObject();
                search.put("deviceUuid", d.getString("uuid"));
                for (Object o : routes.objects(type, search).getJSONArray("data")) {
                    JSONObject obj = (JSONObject) o;
                    String content = store.content(d, obj);
                    if ((check == null || "RC_UNREF_OBJECT".equals(check)) && obj.getIntValue("referenceCount") == 0) {
                        out.add(checked(obj, "RC_UNREF_OBJECT", "未引用对象"));
                    }
                    if ((check == null || "RC_SAME_OBJECT".equals(check)) && seen.containsKey(content)) {
                        out.add(checked(obj, "RC_SAME_OBJECT", "重复对象"));
                    }
                    seen.putIfAbsent(content, obj.getString("name"));
                }
            }
        }
        return WhaleRoutes.page(out, dto.getInteger("page"), dto.getInteger("psize"));
    }

    private static JSONObject checked(JSONObject obj, String code, String desc) {
        JSONObject x = new JSONObject(true);
        x.putAll(obj);
        x.put("bpcCode", code);
        x.put("type", desc);
        return x;
    }

    // ---------------- version compare ----------------

    /** Rules (and routes unless skipped) added, deleted or modified between the old and the new device. */
    @PostMapping("/device/compare")
    public JSONObject compare(@RequestBody JSONObject dto) {
        JSONObject oldD = store.device(dto.getString("oldDeviceUuid"));
        JSONObject newD = store.device(dto.getString("newDeviceUuid"));
        if (oldD == null || newD == null) {
            return WhaleRoutes.fail("设备不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        // skipRuleListShow / skipRoutingListShow only keep whole changed rule lists and routing tables out of
        // the answer; the rule and route entry diffs are always answered (007 sends both as true).
        {
            Map<String, JSONObject> oldRules = byKey(store.rules(oldD));
            Map<String, JSONObject> newRules = byKey(store.rules(newD));
            for (Map.Entry<String, JSONObject> e : newRules.entrySet()) {
                JSONObject o = oldRules.get(e.getKey());
                if (o == null) {
                    out.add(change("ADDED", e.getValue(), null, "policy"));
                } else if (!Objects.equals(JSON.toJSONString(o.get("matchClause")), JSON.toJSONString(e.getValue().get("matchClause")))
                        || !Objects.equals(o.getString("action"), e.getValue().getString("action"))) {
                    out.add(change("UPDATED", e.getValue(), o, "policy"));
                }
            }
            for (Map.Entry<String, JSONObject> e : oldRules.entrySet()) {
                if (!newRules.containsKey(e.getKey())) {
                    out.add(change("DELETED", null, e.getValue(), "policy"));
                }
            }
        }
        {
            Map<String, JSONObject> oldRoutes = routeMap(oldD);
            Map<String, JSONObject> newRoutes = routeMap(newD);
            for (Map.Entry<String, JSONObject> e : newRoutes.entrySet()) {
                if (!oldRoutes.containsKey(e.getKey())) {
                    out.add(change("ADDED", e.getValue(), null, "routing"));
                }
            }
            for (Map.Entry<String, JSONObject> e : oldRoutes.entrySet()) {
                if (!newRoutes.containsKey(e.getKey())) {
                    out.add(change("DELETED", null, e.getValue(), "routing"));
                }
            }
        }
        return WhaleRoutes.ok(out);
    }

    private static Map<String, JSONObject> byKey(List<JSONObject> rules) {
        Map<String, JSONObject> m = new java.util.LinkedHashMap<>();
        for (JSONObject r : rules) {
            m.put(r.getString("ruleListName") + "/" + r.getString("name"), r);
        }
        return m;
    }

    private static Map<String, JSONObject> routeMap(JSONObject d) {
        Map<String, JSONObject> m = new java.util.LinkedHashMap<>();
        for (JSONObject t : WhaleStore.list(d, "routingTables")) {
            for (JSONObject e : WhaleStore.list(t, "entries")) {
                m.put(t.getString("name") + "/" + e.getString("ip4Destination") + "/" + e.getString("ip4MaskLength") + "/" + e.getString("nextHop"), e);
            }
        }
        return m;
    }

    private JSONObject change(String type, JSONObject now, JSONObject before, String kind) {
        JSONObject x = new JSONObject(true);
        x.put("changeType", type);
        JSONObject any = now != null ? now : before;
        x.put("aclUuid", any.getString("ruleListUuid"));
        if ("policy".equals(kind)) {
            x.put("policy", now == null ? null : compared(now));
            x.put("prePolicy", before == null ? null : compared(before));
            x.put("deviceFilterRuleListRO", now == null ? null : store.shown(store.device(now.getString("deviceUuid")), now));
            x.put("preDeviceFilterRuleListRO", before == null ? null : store.shown(store.device(before.getString("deviceUuid")), before));
        } else {
            x.put("routing", now == null ? null : routeDetail(now));
            x.put("preRouting", before == null ? null : routeDetail(before));
        }
        return x;
    }

    /** A rule in the PolicyDetailVO shape (policy id / name, rule list, action and the match parts as text). */
    private static JSONObject detail(JSONObject r) {
        JSONObject x = new JSONObject(true);
        x.put("uuid", r.getString("uuid"));
        x.put("policyUuid", r.getString("uuid"));
        x.put("policyId", r.getString("ruleId"));
        x.put("policyName", r.getString("name"));
        x.put("ruleListUuid", r.getString("ruleListUuid"));
        x.put("ruleListName", r.getString("ruleListName"));
        x.put("action", r.getString("action"));
        JSONObject m = r.getJSONObject("matchClause");
        for (String k : m.keySet()) {
            x.put(k, String.join(";", WhaleStore.strings(m, k)));
        }
        x.put("srcDomain", String.join(";", WhaleStore.strings(r, "inInterfaceGroupRefs")));
        x.put("dstDomain", String.join(";", WhaleStore.strings(r, "outInterfaceGroupRefs")));
        x.put("time", "");
        return x;
    }

    /**
     * detail() as the compare answers it, in the forms 007's PolicyCompareServiceImpl parses: an object the rule names as
     * "name()", a literal service as "TCP/80".
     */
    private JSONObject compared(JSONObject r) {
        JSONObject x = detail(r);
        JSONObject d = store.device(r.getString("deviceUuid"));
        for (String k : new String[]{"srcIp", "dstIp", "service"}) {
            List<String> items = new ArrayList<>();
            for (String s : WhaleStore.strings(r.getJSONObject("matchClause"), k)) {
                items.add(store.object(d, s, WhaleStore.OBJECT_TYPES.toArray(new String[0])) != null ? s + "()" : "service".equals(k) ? serviceText(s) : s);
            }
            x.put(k, String.join(";", items));
        }
        return x;
    }

    /** A service text ("tcp 80", "udp 1000-2000", "icmp") as 007 parses it: "TCP/80", "UDP/1000-2000", "ICMP". */
    private static String serviceText(String s) {
        return s.trim().toUpperCase().replaceFirst("\\s+", "/");
    }

    /** A route entry in the fields 007's RouteCompareDiff reads (srcIp: destination/mask, nextStep, netDoor, distance). */
    private static JSONObject routeDetail(JSONObject e) {
        JSONObject x = new JSONObject(true);
        x.put("uuid", e.getString("uuid"));
        x.put("srcIp", e.getString("ip4Destination") + "/" + e.getString("ip4MaskLength"));
        x.put("nextStep", e.getString("nextHop"));
        x.put("netDoor", e.getString("interfaceName"));
        x.put("distance", e.getString("distance"));
        return x;
    }

    // ---------------- routes parts call directly under topology.whale-server-prefix ----------------

    /**
     * 007 PolicyCompareServiceImpl.getRuleInternal: every rule of the devices sent ({"deviceUuids": [...]}), its
     * addresses and services as the objects (ObjectInternalPO) they name.
     */
    @PostMapping("/devices/filterlist/rule-internal")
    public JSONObject ruleInternal(@RequestBody JSONObject dto) {
        List<JSONObject> out = new ArrayList<>();
        for (String uuid : WhaleStore.strings(dto, "deviceUuids")) {
            JSONObject d = store.device(uuid);
            for (JSONObject r : store.rules(d)) {
                JSONObject x = new JSONObject(true);
                x.put("deviceUuid", uuid);
                x.put("filterListUuid", r.getString("ruleListUuid"));
                x.put("filterRuleUuid", r.getString("uuid"));
                x.put("ruleId", r.getString("ruleId"));
                x.put("name", r.getString("name"));
                for (String k : new String[]{"srcIp", "dstIp", "service"}) {
                    JSONArray items = new JSONArray();
                    for (String s : WhaleStore.strings(r.getJSONObject("matchClause"), k)) {
                        JSONObject o = internal(d, s);
                        if (o != null) {
                            items.add(o);
                        }
                    }
                    x.put(k, items);
                }
                out.add(x);
            }
        }
        return WhaleRoutes.ok(out);
    }

    /**
     * The object of the name as ObjectInternalPO: name, type, content (addresses joined with ",", services as "TCP/80"
     * items joined with " ", a group's members expanded) and a group's members as childrens; null when none has the name.
     */
    private JSONObject internal(JSONObject d, String name) {
        for (String type : WhaleStore.OBJECT_TYPES) {
            JSONObject o = store.object(d, name, type);
            if (o == null) {
                continue;
            }
            boolean address = type.startsWith("NETWORK");
            JSONArray childrens = new JSONArray();
            List<String> content = new ArrayList<>();
            for (String s : WhaleStore.strings(o, "includeItemStrings")) {
                JSONObject member = internal(d, s);
                if (member != null) {
                    childrens.add(member);
                }
                content.add(member != null ? member.getString("content") : address ? s : serviceText(s));
            }
            JSONObject x = new JSONObject(true);
            x.put("name", name);
            x.put("type", type);
            x.put("content", String.join(address ? "," : " ", content));
            x.put("childrens", childrens);
            return x;
        }
        return null;
    }

    /** 011 HitServiceImpl: the traffic a rule matches, one entry per match box. */
    @GetMapping("/filterlists/ruleMatch/{policyUuid}")
    public JSONObject ruleMatch(@PathVariable String policyUuid) {
        for (JSONObject d : store.devices) {
            for (JSONObject r : store.rules(d)) {
                if (r.getString("uuid").equals(policyUuid)) {
                    return WhaleRoutes.ok(WhaleBox.flows(store.ruleBoxes(d, r)));
                }
            }
        }
        return WhaleRoutes.ok(new JSONArray());
    }

    /** 014 WhalePolicyCheckClientCommonService: rule check run state of a device (the check runs on every call, so it is FINISHED). */
    @GetMapping("/rulecheck/run/item/device/{deviceUuid}")
    public JSONObject ruleCheckRun(@PathVariable String deviceUuid) {
        JSONObject d = store.device(deviceUuid);
        if (d == null) {
            return WhaleRoutes.fail("设备不存在: " + deviceUuid);
        }
        JSONObject x = new JSONObject(true);
        x.put("deviceUuid", deviceUuid);
        x.put("status", "FINISHED");
        x.put("findings", hidden(d).size());
        List<JSONObject> out = new ArrayList<>();
        out.add(x);
        return WhaleRoutes.ok(out);
    }
}
