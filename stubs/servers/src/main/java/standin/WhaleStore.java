// Part of the whale engine stand-in: what the engine holds (devices with their interfaces, zones,
// objects, rule lists and routing tables; subnets; folders; tasks; topology edits), loaded from
// data/whale/*.json at start and added to by the upload / edit routes.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@Component
public class WhaleStore {

    static final List<String> OBJECT_TYPES = Arrays.asList("NETWORK_OBJECT", "NETWORK_GROUP_OBJECT", "SERVICE_OBJECT",
            "SERVICE_GROUP_OBJECT", "PREDEFINED_SERVICE_OBJECT", "TIME_OBJECT");
    static final Set<String> SECURITY_LISTS = new HashSet<>(Arrays.asList("SYSTEM__POLICY_1", "SYSTEM__POLICY_2", "SYSTEM__GENERIC_ACL"));

    final List<JSONObject> devices = new CopyOnWriteArrayList<>();
    final List<JSONObject> subnets = new CopyOnWriteArrayList<>();
    final Map<String, JSONObject> folders = new ConcurrentHashMap<>();
    final Map<String, JSONObject> tasks = new ConcurrentHashMap<>();
    final Map<String, JSONObject> vpnLinks = new ConcurrentHashMap<>();
    final Map<String, JSONObject> splitSubnets = new ConcurrentHashMap<>();
    /** Flows of the access analysis, by id (answers of query-ids / query-by-ids). */
    final Map<String, JSONObject> accessFlows = new ConcurrentHashMap<>();

    public WhaleStore() throws IOException {
        for (Object o : JSON.parseArray(read("data/whale/devices.json"))) {
            devices.add((JSONObject) o);
        }
        for (Object o : JSON.parseArray(read("data/whale/subnets.json"))) {
            subnets.add((JSONObject) o);
        }
    }

    private static String read(String path) throws IOException {
        try (InputStream in = new ClassPathResource(path).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    JSONObject device(String uuid) {
        for (JSONObject d : devices) {
            if (d.getString("uuid").equals(uuid)) {
                return d;
            }
        }
        return null;
    }

    /** The device of the uuid; every device when no uuid (null or empty) is given, as the parts ask over all devices; none for an unknown uuid. */
    List<JSONObject> devicesOf(String uuid) {
        JSONObject d = device(uuid);
        return uuid == null || uuid.isEmpty() ? devices : d == null ? Collections.<JSONObject>emptyList() : Collections.singletonList(d);
    }

    JSONObject subnet(String uuid) {
        for (JSONObject s : subnets) {
            if (s.getString("uuid").equals(uuid)) {
                return s;
            }
        }
        return null;
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o == null ? null : o.getJSONArray(key);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    static List<String> strings(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.getJSONArray(key);
        return a == null ? new ArrayList<>() : a.toJavaList(String.class);
    }

    List<JSONObject> objects(JSONObject device, String type) {
        JSONObject objs = device.getJSONObject("objects");
        return list(objs, type);
    }

    JSONObject object(JSONObject device, String name, String... types) {
        for (String t : types) {
            for (JSONObject o : objects(device, t)) {
                if (o.getString("name").equals(name)) {
                    return o;
                }
            }
        }
        return null;
    }

    /** Address ranges of an address text or object/group name (groups resolved through their members). */
    List<long[]> addresses(JSONObject device, String item, int depth) {
        List<long[]> out = new ArrayList<>();
        long[] literal = WhaleBox.ipRange(item);
        if (literal != null) {
            out.add(literal);
            return out;
        }
        JSONObject o = object(device, item, "NETWORK_OBJECT", "NETWORK_GROUP_OBJECT");
        if (o != null && depth < 8) {
            for (String s : strings(o, "includeItemStrings")) {
                out.addAll(addresses(device, s, depth + 1));
            }
        }
        return out;
    }

    /** {protocol range, destination port range} pairs of a service text or service object/group name. */
    List<long[][]> services(JSONObject device, String item, int depth) {
        List<long[][]> out = new ArrayList<>();
        JSONObject o = object(device, item, "SERVICE_OBJECT", "SERVICE_GROUP_OBJECT", "PREDEFINED_SERVICE_OBJECT");
        if (o != null && depth < 8) {
            for (String s : strings(o, "includeItemStrings")) {
                out.addAll(services(device, s, depth + 1));
            }
            return out;
        }
        long[][] literal = WhaleBox.service(item);
        if (literal != null) {
            out.add(literal);
        }
        return out;
    }

    /** Content text of an object: its items, group members expanded, joined with ",". */
    String content(JSONObject device, JSONObject object) {
        return String.join(",", strings(object, "includeItemStrings"));
    }

    /** The traffic a rule matches, as boxes (source ranges x destination ranges x services). */
    List<WhaleBox> ruleBoxes(JSONObject device, JSONObject rule) {
        JSONObject m = rule.getJSONObject("matchClause");
        List<long[]> src = new ArrayList<>();
        List<long[]> dst = new ArrayList<>();
        List<long[][]> svc = new ArrayList<>();
        for (String s : strings(m, "srcIp")) {
            src.addAll(addresses(device, s, 0));
        }
        for (String s : strings(m, "dstIp")) {
            dst.addAll(addresses(device, s, 0));
        }
        for (String s : strings(m, "service")) {
            svc.addAll(services(device, s, 0));
        }
        if (strings(m, "srcIp").isEmpty()) {
            src.add(new long[]{0, WhaleBox.MAX[0]});
        }
        if (strings(m, "dstIp").isEmpty()) {
            dst.add(new long[]{0, WhaleBox.MAX[1]});
        }
        if (strings(m, "service").isEmpty()) {
            svc.add(new long[][]{{0, 255}, {0, 65535}});
        }
        List<WhaleBox> boxes = new ArrayList<>();
        for (long[] s : src) {
            for (long[] d : dst) {
                for (long[][] v : svc) {
                    WhaleBox b = WhaleBox.any();
                    b.r[WhaleBox.SRC] = s;
                    b.r[WhaleBox.DST] = d;
                    b.r[WhaleBox.PROTO] = v[0];
                    b.r[WhaleBox.DPORT] = v[1];
                    boxes.add(b);
                }
            }
        }
        return boxes;
    }

    /** Every rule of a device, each with deviceUuid, ruleListUuid, ruleListName and ruleListType added. */
    List<JSONObject> rules(JSONObject device) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject fl : list(device, "filterlists")) {
            for (JSONObject r : list(fl, "rules")) {
                JSONObject x = new JSONObject(true);
                x.putAll(r);
                x.put("deviceUuid", device.getString("uuid"));
                x.put("ruleListUuid", fl.getString("uuid"));
                x.put("ruleListName", fl.getString("name"));
                x.put("ruleListType", fl.getString("ruleListType"));
                x.put("isVsys", device.getBoolean("isVsys"));
                x.put("vsysName", device.getString("vsysName"));
                x.put("rootDeviceUuid", device.getString("rootDeviceUuid"));
                if (!x.containsKey("miscFields")) {
                    x.put("miscFields", new JSONObject());
                }
                out.add(x);
            }
        }
        return out;
    }

    /**
     * A rule as the rule routes answer it: each address entry of its match clause (srcIp, dstIp and the NAT addresses)
     * as {"type", "nameRef": "NAME()"}, type ANY4 for any, OBJECT_GROUP for an address object or group of the device,
     * ADDRESS for an address text.
     */
    JSONObject shown(JSONObject device, JSONObject rule) {
        JSONObject x = new JSONObject(true);
        x.putAll(rule);
        JSONObject m = new JSONObject(true);
        if (rule.getJSONObject("matchClause") != null) {
            m.putAll(rule.getJSONObject("matchClause"));
        }
        for (String k : new String[]{"srcIp", "dstIp", "natPreSrcIp", "natPreDstIp", "natPostSrcIp", "natPostDstIp"}) {
            if (!m.containsKey(k)) {
                continue;
            }
            JSONArray items = new JSONArray();
            for (String s : strings(m, k)) {
                JSONObject it = new JSONObject(true);
                it.put("type", "any".equalsIgnoreCase(s) ? "ANY4" : object(device, s, "NETWORK_OBJECT", "NETWORK_GROUP_OBJECT") != null ? "OBJECT_GROUP" : "ADDRESS");
                it.put("nameRef", s + "()");
                items.add(it);
            }
            m.put(k, items);
        }
        x.put("matchClause", m);
        return x;
    }

    JSONObject rawRule(String ruleUuid) {
        for (JSONObject d : devices) {
            for (JSONObject fl : list(d, "filterlists")) {
                for (JSONObject r : list(fl, "rules")) {
                    if (r.getString("uuid").equals(ruleUuid)) {
                        return r;
                    }
                }
            }
        }
        return null;
    }

    /** First-match walk of the device's security rule lists: the parts of the flows the device permits. */
    List<WhaleBox> permitted(JSONObject device, List<WhaleBox> flows) {
        boolean hasSecurity = false;
        List<WhaleBox> remaining = flows;
        List<WhaleBox> permit = new ArrayList<>();
        for (JSONObject fl : list(device, "filterlists")) {
            if (!SECURITY_LISTS.contains(fl.getString("ruleListType"))) {
                continue;
            }
            hasSecurity = true;
            for (JSONObject r : list(fl, "rules")) {
                List<WhaleBox> rb = ruleBoxes(device, r);
                if ("PERMIT".equalsIgnoreCase(r.getString("action"))) {
                    permit.addAll(WhaleBox.intersectAll(remaining, rb));
                }
                remaining = WhaleBox.minusAll(remaining, rb);
            }
            break;
        }
        return hasSecurity ? permit : flows;
    }

    /** Device summary as the device routes answer it (no configuration internals). */
    JSONObject summary(JSONObject d, boolean withInterfaces) {
        JSONObject s = new JSONObject(true);
        for (String k : d.keySet()) {
            if (!Arrays.asList("objects", "filterlists", "routingTables", "rawText", "importText", "zones", "interfaces").contains(k)) {
                s.put(k, d.get(k));
            }
        }
        if (withInterfaces) {
            s.put("interfaces", d.getJSONArray("interfaces"));
            JSONArray itfs = new JSONArray();
            for (JSONObject i : list(d, "interfaces")) {
                JSONObject x = new JSONObject(true);
                x.put("uuid", i.getString("uuid"));
                x.put("name", i.getString("name"));
                x.put("ip4Address", i.getString("ip4Address"));
                x.put("ip4MaskLength", i.getString("ip4MaskLength"));
                itfs.add(x);
            }
            s.put("deviceInterfaces", itfs);
        }
        s.put("manufacturer", d.getString("vendorName"));
        s.put("ipItems", objects(d, "NETWORK_OBJECT"));
        s.put("ipGroups", objects(d, "NETWORK_GROUP_OBJECT"));
        s.put("services", objects(d, "SERVICE_OBJECT"));
        s.put("serviceGroups", objects(d, "SERVICE_GROUP_OBJECT"));
        s.put("timeGroups", objects(d, "TIME_OBJECT"));
        return s;
    }

    long[] subnetRange(JSONObject s) {
        return WhaleBox.ipRange(s.getString("ip4BaseAddress") + "/" + s.getString("ip4MaskLength"));
    }

    /** Subnets of the topology graph (management subnets are left out). */
    List<JSONObject> dataSubnets() {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : subnets) {
            if (!"MGMT_SUBNET".equals(s.getString("subnetMark"))) {
                out.add(s);
            }
        }
        return out;
    }

    /** Devices crossed from one subnet to another (shortest path through devices sharing subnets); null when unreachable. */
    List<JSONObject> devicePath(String fromSubnet, String toSubnet) {
        if (fromSubnet.equals(toSubnet)) {
            return Collections.emptyList();
        }
        Map<String, List<JSONObject>> bySubnet = new HashMap<>();
        for (JSONObject d : devices) {
            for (JSONObject i : list(d, "interfaces")) {
                JSONObject s = subnet(i.getString("ip4SubnetUuid"));
                if (s != null && !"MGMT_SUBNET".equals(s.getString("subnetMark"))) {
                    bySubnet.computeIfAbsent(s.getString("uuid"), k -> new ArrayList<>()).add(d);
                }
            }
        }
        Map<String, List<JSONObject>> pathTo = new LinkedHashMap<>();
        pathTo.put(fromSubnet, new ArrayList<>());
        Deque<String> queue = new ArrayDeque<>();
        queue.add(fromSubnet);
        while (!queue.isEmpty()) {
            String cur = queue.poll();
            for (JSONObject d : bySubnet.getOrDefault(cur, Collections.emptyList())) {
                for (JSONObject i : list(d, "interfaces")) {
                    String next = i.getString("ip4SubnetUuid");
                    if (!bySubnet.containsKey(next) || pathTo.containsKey(next)) {
                        continue;
                    }
                    List<JSONObject> p = new ArrayList<>(pathTo.get(cur));
                    p.add(d);
                    pathTo.put(next, p);
                    if (next.equals(toSubnet)) {
                        return p;
                    }
                    queue.add(next);
                }
            }
        }
        return null;
    }

    /** Subnets named by an access item: TOPO_FOLDER (folder's subnets), SUBNET (one), ALL_SUBNET (all). */
    List<JSONObject> itemSubnets(JSONObject item) {
        List<JSONObject> out = new ArrayList<>();
        if (item == null) {
            return dataSubnets();
        }
        String type = item.getString("type");
        String id = item.getString("id");
        if ("ALL_SUBNET".equals(type)) {
            return dataSubnets();
        }
        if ("TOPO_FOLDER".equals(type)) {
            JSONObject f = folders.get(String.valueOf(id));
            for (String s : f == null ? Collections.<String>emptyList() : strings(f, "includeSubnetUuids")) {
                JSONObject sub = subnet(s);
                if (sub != null) {
                    out.add(sub);
                }
            }
            return out;
        }
        JSONObject sub = subnet(id);
        if (sub != null) {
            out.add(sub);
        }
        return out;
    }
}
