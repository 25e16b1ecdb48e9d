// Stand-in for the whale engine's HTTP API (device, object, policy, routing, subnet, folder, task and
// topology routes) that the stubs/clients whale *Client beans call under /whale. Answers come from
// what WhaleStore holds, filtered by the call's arguments.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

import javax.servlet.http.HttpServletRequest;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RestController
@RequestMapping(value = "/whale", produces = "application/json;charset=UTF-8")
public class WhaleRoutes {

    private final WhaleStore store;

    public WhaleRoutes(WhaleStore store) {
        this.store = store;
    }

    static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        r.put("message", "");
        r.put("data", data);
        if (data instanceof List) {
            r.put("total", ((List<?>) data).size());
        }
        return r;
    }

    static JSONObject fail(String message) {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        r.put("message", message);
        r.put("data", new JSONArray());
        r.put("total", 0);
        return r;
    }

    /** One page (page from 1) of the list; total stays the full count. */
    static JSONObject page(List<?> all, Integer page, Integer psize) {
        JSONObject r = ok(all);
        if (page != null && psize != null && page > 0 && psize > 0) {
            int from = Math.min((page - 1) * psize, all.size());
            r.put("data", new ArrayList<>(all.subList(from, Math.min(from + psize, all.size()))));
        }
        r.put("total", all.size());
        return r;
    }

    static boolean contains(String value, String part) {
        return part == null || part.isEmpty() || (value != null && value.toLowerCase().contains(part.toLowerCase()));
    }

    // ---------------- devices ----------------

    @GetMapping("/device")
    public JSONObject device(@RequestParam(required = false) String uuid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : store.devices) {
            if (uuid == null || uuid.equals(d.getString("uuid"))) {
                out.add(store.summary(d, true));
            }
        }
        return uuid != null && out.isEmpty() ? fail("设备不存在: " + uuid) : ok(out);
    }

    @PostMapping("/device/batch")
    public JSONObject deviceBatch(@RequestBody JSONObject dto) {
        List<String> uuids = WhaleStore.strings(dto, "deviceUuids");
        // no uuid list sent: every device (the config dump and the object pie chart ask so)
        boolean all = dto.getJSONArray("deviceUuids") == null;
        boolean skipHost = Boolean.TRUE.equals(dto.getBoolean("skipHost"));
        boolean needInterface = Boolean.TRUE.equals(dto.getBoolean("needInterface"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : store.devices) {
            if ((all || uuids.contains(d.getString("uuid"))) && !(skipHost && "HOST".equalsIgnoreCase(d.getString("deviceType")))) {
                out.add(store.summary(d, needInterface));
            }
        }
        return ok(out);
    }

    @GetMapping("/device/interfaces")
    public JSONObject interfaces(@RequestParam String deviceUuid) {
        JSONObject d = store.device(deviceUuid);
        return d == null ? fail("设备不存在: " + deviceUuid) : ok(WhaleStore.list(d, "interfaces"));
    }

    @GetMapping("/device/zones")
    public JSONObject zones(@RequestParam String deviceUuid, @RequestParam(required = false) String zoneUuid,
                            @RequestParam(required = false) String excludeZoneUuid, @RequestParam(required = false) String name,
                            @RequestParam(required = false) Integer page, @RequestParam(required = false) Integer psize) {
        JSONObject d = store.device(deviceUuid);
        if (d == null) {
            return fail("设备不存在: " + deviceUuid);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject z : WhaleStore.list(d, "zones")) {
            if ((zoneUuid != null && !zoneUuid.equals(z.getString("uuid"))) || z.getString("uuid").equals(excludeZoneUuid)
                    || !contains(z.getString("name"), name)) {
                continue;
            }
            JSONObject x = new JSONObject(true);
            x.putAll(z);
            List<String> names = WhaleStore.strings(z, "interfaceNames");
            JSONArray itfs = new JSONArray();
            for (JSONObject i : WhaleStore.list(d, "interfaces")) {
                if (names.contains(i.getString("name"))) {
                    itfs.add(i);
                }
            }
            x.put("interfaces", itfs);
            out.add(x);
        }
        return page(out, page, psize);
    }

    @PostMapping("/device/objects/{type}")
    public JSONObject objects(@PathVariable String type, @RequestBody JSONObject dto) {
        List<JSONObject> devices = store.devicesOf(dto.getString("deviceUuid"));
        if (devices.isEmpty() && dto.getString("deviceUuid") != null) {
            return fail("设备不存在: " + dto.getString("deviceUuid"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : devices) {
            out.addAll(objectRows(d, type));
        }
        return page(out, dto.getInteger("page"), dto.getInteger("psize"));
    }

    private List<JSONObject> objectRows(JSONObject d, String type) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> rules = store.rules(d);
        for (JSONObject o : store.objects(d, type)) {
            JSONObject x = new JSONObject(true);
            x.putAll(o);
            x.put("deviceUuid", d.getString("uuid"));
            x.put("type", type);
            int refs = 0;
            for (JSONObject r : rules) {
                if (JSON.toJSONString(r.get("matchClause")).contains("\"" + o.getString("name") + "\"")) {
                    refs++;
                }
            }
            x.put("referenceCount", refs);
            if (!x.containsKey("excludeItemStrings")) {
                x.put("excludeItemStrings", new JSONArray());
            }
            out.add(x);
        }
        return out;
    }

    /**
     * A device's text by reference: the collected config (rawConfigTextRefId) as plain text; imported
     * texts, the device's imported config (rawImportTextRefId) and its imported routing table
     * (routeImportRef), as a JSON map of file name -> text, the one text under the empty name.
     */
    @GetMapping("/device/rawtext")
    public JSONObject rawText(@RequestParam String deviceUuid, @RequestParam(required = false) String textRefId) {
        JSONObject d = store.device(deviceUuid);
        List<JSONObject> out = new ArrayList<>();
        if (d != null) {
            String text = null;
            if (textRefId == null || textRefId.equals(d.getString("rawConfigTextRefId"))) {
                text = d.getString("rawText");
            } else if (textRefId.equals(d.getString("rawImportTextRefId"))) {
                text = JSON.toJSONString(java.util.Collections.singletonMap("", d.getString("rawText")));
            } else if (textRefId.equals(routeImportRef(d))) {
                text = JSON.toJSONString(java.util.Collections.singletonMap("", d.getString("importText")));
            }
            if (text != null) {
                JSONObject x = new JSONObject(true);
                x.put("id", textRefId == null ? d.getString("rawConfigTextRefId") : textRefId);
                x.put("uuid", x.getString("id"));
                x.put("deviceUuid", deviceUuid);
                x.put("rawTexts", text);
                out.add(x);
            }
        }
        return ok(out);
    }

    @PostMapping("/device/static-routing")
    public JSONObject staticRouting(@RequestParam String deviceUuid, @RequestParam(required = false) Boolean staticFlag) {
        JSONObject d = store.device(deviceUuid);
        if (d == null) {
            return fail("设备不存在: " + deviceUuid);
        }
        d.put("staticRouting", staticFlag);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : WhaleStore.list(d, "routingTables")) {
            JSONObject x = new JSONObject(true);
            x.put("deviceUuid", deviceUuid);
            x.put("routingTableUuid", t.getString("uuid"));
            x.put("name", t.getString("name"));
            out.add(x);
        }
        return ok(out);
    }

    @PostMapping("/device/alias")
    public JSONObject alias(@RequestParam String deviceUuid, @RequestParam(required = false) String alias,
                            @RequestParam(required = false) String deviceType) {
        JSONObject d = store.device(deviceUuid);
        if (d == null) {
            return fail("设备不存在: " + deviceUuid);
        }
        d.put("deviceAlias", alias);
        if (deviceType != null) {
            d.put("aliasType", deviceType);
        }
        return ok(true);
    }

    /** Configuration import: each uploaded file becomes a new device holding that configuration text. */
    @PostMapping(value = "/device/upload", consumes = "multipart/form-data")
    public JSONObject upload(HttpServletRequest request) throws Exception {
        MultipartHttpServletRequest multipart = (MultipartHttpServletRequest) request;
        JSONArray results = new JSONArray();
        for (List<MultipartFile> files : multipart.getMultiFileMap().values()) {
            for (MultipartFile file : files) {
                String text = new String(file.getBytes(), StandardCharsets.UTF_8);
                String uuid = UUID.randomUUID().toString();
                JSONObject d = new JSONObject(true);
                d.put("uuid", uuid);
                d.put("name", hostname(text, file.getOriginalFilename()));
                d.put("deviceType", "FIREWALL");
                d.put("vendorName", request.getParameter("cmbDeviceVendor"));
                d.put("modelNumber", request.getParameter("cmbDeviceType"));
                d.put("isVsys", false);
                d.put("gatherId", UUID.randomUUID().toString());
                d.put("rawConfigTextRefId", "raw-" + uuid);
                d.put("rawImportTextRefId", "imp-" + uuid);
                d.put("lastModifiedTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                d.put("rawText", text);
                d.put("interfaces", new JSONArray());
                d.put("zones", new JSONArray());
                d.put("objects", new JSONObject());
                d.put("filterlists", new JSONArray());
                d.put("routingTables", new JSONArray());
                parseConfig(d, text);
                store.devices.add(d);
                JSONObject version = new JSONObject(true);
                version.put("deviceUuid", uuid);
                version.put("version", "1");
                JSONObject r = new JSONObject(true);
                r.put("operationStatus", text.trim().isEmpty() ? "FAILED" : "SUCCESS");
                r.put("fileName", file.getOriginalFilename());
                r.put("gatherId", d.getString("gatherId"));
                r.put("subDeviceVersionId", version);
                results.add(r);
            }
        }
        return ok(results);
    }

    private static String hostname(String text, String fallback) {
        for (String line : text.split("\\r?\\n")) {
            String t = line.trim();
            if (t.startsWith("sysname ") || t.startsWith("hostname ")) {
                return t.substring(t.indexOf(' ') + 1).trim();
            }
        }
        return fallback;
    }

    /**
     * The address objects, groups and rules of an uploaded configuration, written as 010's ban commands write them:
     * Huawei "ip address-set NAME type object" (a NETWORK_OBJECT) with " address N IP mask M", H3C "object-group ip
     * address NAME" (a NETWORK_GROUP_OBJECT) with " network host address IP" and " network subnet IP MASK", and the
     * " rule [N] name NAME" entries of "security-policy ip" with their action, zones, "source-ip NAME" and
     * "destination-ip NAME". A line that is not indented ends the section.
     */
    static void parseConfig(JSONObject d, String text) {
        JSONArray rules = new JSONArray();
        JSONObject object = null;
        JSONObject rule = null;
        boolean policy = false;
        for (String line : text.split("\\r?\\n")) {
            String[] w = line.trim().split("\\s+");
            if (!line.startsWith(" ")) {
                policy = line.startsWith("security-policy");
                boolean set = line.matches("ip address-set \\S+ type \\S+") || line.matches("object-group ip address \\S+");
                object = set ? new JSONObject(true) : null;
                rule = null;
                if (set) {
                    object.put("uuid", UUID.randomUUID().toString());
                    object.put("name", w[2].equals("address") ? w[3] : w[2]);
                    object.put("includeItemStrings", new JSONArray());
                    String type = line.endsWith("type object") ? "NETWORK_OBJECT" : "NETWORK_GROUP_OBJECT";
                    ((JSONArray) d.getJSONObject("objects").computeIfAbsent(type, k -> new JSONArray())).add(object);
                }
            } else if (object != null && (line.matches(" address \\d+ \\S+ mask \\S+") || line.matches(" network (host address|subnet) \\S+.*"))) {
                String mask = w[0].equals("address") ? w[4] : w[3];
                String item = w[1].equals("host") ? w[3] : w[2] + "/" + (mask.contains(".") ? Long.bitCount(WhaleBox.ip(mask)) : mask);
                object.getJSONArray("includeItemStrings").add(item);
            } else if (policy && line.matches(" rule (\\d+ )?name \\S+")) {
                rule = new JSONObject(true);
                rule.put("uuid", UUID.randomUUID().toString());
                rule.put("ruleId", w[1].equals("name") ? String.valueOf(rules.size() + 1) : w[1]);
                rule.put("name", w[w.length - 1]);
                rule.put("action", "PERMIT");
                rule.put("ipType", "IP4");
                rule.put("inInterfaceGroupRefs", new JSONArray());
                rule.put("outInterfaceGroupRefs", new JSONArray());
                rule.put("matchClause", new JSONObject(true));
                rules.add(rule);
            } else if (rule != null && w.length == 2) {
                String key = w[0].equals("source-zone") ? "inInterfaceGroupRefs" : w[0].equals("destination-zone") ? "outInterfaceGroupRefs" : null;
                String ip = w[0].equals("source-ip") ? "srcIp" : w[0].equals("destination-ip") ? "dstIp" : null;
                if (w[0].equals("action")) {
                    rule.put("action", w[1].equals("drop") || w[1].equals("deny") ? "DENY" : "PERMIT");
                } else if (key != null) {
                    rule.getJSONArray(key).add(w[1]);
                } else if (ip != null) {
                    ((JSONArray) rule.getJSONObject("matchClause").computeIfAbsent(ip, k -> new JSONArray())).add(w[1]);
                }
            }
        }
        if (!rules.isEmpty()) {
            JSONObject list = new JSONObject(true);
            list.put("uuid", UUID.randomUUID().toString());
            list.put("name", "security-policy");
            list.put("ruleListType", "SYSTEM__POLICY_1");
            list.put("rules", rules);
            d.getJSONArray("filterlists").add(list);
        }
    }

    @DeleteMapping("/device/profile")
    public JSONObject deleteProfile(@RequestParam String gatherId) {
        boolean removed = store.devices.removeIf(d -> gatherId.equals(d.getString("gatherId")));
        return ok(removed);
    }

    // ---------------- objects ----------------

    @GetMapping("/object/name-ref")
    public JSONObject nameRef(@RequestParam String deviceUuid, @RequestParam String type) {
        JSONObject d = store.device(deviceUuid);
        Map<String, String> out = new LinkedHashMap<>();
        if (d != null) {
            for (String t : typesOf(type)) {
                for (JSONObject o : store.objects(d, t)) {
                    out.put(o.getString("name"), store.content(d, o));
                }
            }
        }
        return ok(out);
    }

    @GetMapping("/object/detail")
    public JSONObject objectDetail(@RequestParam String deviceUuid, @RequestParam String type, @RequestParam String name) {
        JSONObject d = store.device(deviceUuid);
        JSONObject o = d == null ? null : store.object(d, name, typesOf(type));
        if (o == null) {
            return fail("对象不存在: " + name);
        }
        JSONObject x = new JSONObject(true);
        x.put("name", name);
        x.put("value", store.content(d, o));
        x.put("type", type);
        return ok(x);
    }

    private static String[] typesOf(String type) {
        if ("SERVICE".equals(type)) {
            return new String[]{"SERVICE_OBJECT", "SERVICE_GROUP_OBJECT", "PREDEFINED_SERVICE_OBJECT"};
        }
        if ("TIME".equals(type)) {
            return new String[]{"TIME_OBJECT"};
        }
        return new String[]{"NETWORK_OBJECT", "NETWORK_GROUP_OBJECT"};
    }

    private List<JSONObject> searchDevices(JSONObject dto) {
        List<String> uuids = WhaleStore.strings(dto, "deviceUuids");
        String one = dto.getString("deviceUuid");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : store.devices) {
            if ((one == null || one.equals(d.getString("uuid"))) && (uuids.isEmpty() || uuids.contains(d.getString("uuid")))) {
                out.add(d);
            }
        }
        return out;
    }

    /** Address objects matching name / quick text / address ranges (rangeOp EQUAL, CONTAIN, CONTAINED_BY, else INTERSECT). */
    @PostMapping("/object/address/search")
    public JSONObject searchAddress(@RequestBody JSONObject dto, @RequestParam(required = false) Integer page,
                                    @RequestParam(required = false) Integer psize) {
        List<JSONObject> out = new ArrayList<>();
        List<long[]> ranges = new ArrayList<>();
        for (JSONObject r : WhaleStore.list(dto, "addressRanges")) {
            ranges.add(new long[]{WhaleBox.ip(r.getString("start")), WhaleBox.ip(r.getString("end"))});
        }
        String op = dto.getString("rangeOp");
        for (JSONObject d : searchDevices(dto)) {
            for (String type : new String[]{"NETWORK_OBJECT", "NETWORK_GROUP_OBJECT"}) {
                if (dto.getString("objectType") != null && !type.equals(dto.getString("objectType"))) {
                    continue;
                }
                for (JSONObject o : objectRows(d, type)) {
                    if (!contains(o.getString("name"), dto.getString("name"))
                            || !(contains(o.getString("name"), dto.getString("quickSearchText")) || contains(store.content(d, o), dto.getString("quickSearchText")))) {
                        continue;
                    }
                    if (!ranges.isEmpty()) {
                        List<long[]> own = new ArrayList<>();
                        for (String s : WhaleStore.strings(o, "includeItemStrings")) {
                            own.addAll(store.addresses(d, s, 0));
                        }
                        if (!rangeMatch(own, ranges, op)) {
                            continue;
                        }
                    }
                    out.add(o);
                }
            }
        }
        return page(out, page, psize);
    }

    static boolean rangeMatch(List<long[]> own, List<long[]> asked, String op) {
        for (long[] a : asked) {
            for (long[] o : own) {
                boolean hit;
                if ("EQUAL".equals(op)) {
                    hit = a[0] == o[0] && a[1] == o[1];
                } else if ("CONTAIN".equals(op)) {
                    hit = o[0] <= a[0] && a[1] <= o[1];
                } else if ("CONTAINED_BY".equals(op)) {
                    hit = a[0] <= o[0] && o[1] <= a[1];
                } else if ("NO_INTERSECT".equals(op)) {
                    hit = o[1] < a[0] || a[1] < o[0];
                } else {
                    hit = o[0] <= a[1] && a[0] <= o[1];
                }
                if (hit) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Service objects matching name / quick text / protocol and port conditions. */
    @PostMapping("/object/service/search")
    public JSONObject searchService(@RequestBody JSONObject dto, @RequestParam(required = false) Integer page,
                                    @RequestParam(required = false) Integer psize) {
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> conditions = WhaleStore.list(dto, "services");
        for (JSONObject d : searchDevices(dto)) {
            for (String type : new String[]{"SERVICE_OBJECT", "SERVICE_GROUP_OBJECT", "PREDEFINED_SERVICE_OBJECT"}) {
                if (dto.getString("objectType") != null && !type.equals(dto.getString("objectType"))) {
                    continue;
                }
                for (JSONObject o : objectRows(d, type)) {
                    if (!contains(o.getString("name"), dto.getString("name"))
                            || !(contains(o.getString("name"), dto.getString("quickSearchText")) || contains(store.content(d, o), dto.getString("quickSearchText")))) {
                        continue;
                    }
                    if (!conditions.isEmpty() && !serviceMatch(store.services(d, o.getString("name"), 0), conditions)) {
                        continue;
                    }
                    out.add(o);
                }
            }
        }
        return page(out, page, psize);
    }

    private static boolean serviceMatch(List<long[][]> own, List<JSONObject> conditions) {
        for (JSONObject c : conditions) {
            for (long[][] s : own) {
                if (overlaps(s[0], WhaleStore.list(c, "protocols")) && overlaps(s[1], WhaleStore.list(c, "dstPorts"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean overlaps(long[] range, List<JSONObject> asked) {
        if (asked.isEmpty()) {
            return true;
        }
        for (JSONObject a : asked) {
            if (range[0] <= a.getLongValue("end") && a.getLongValue("start") <= range[1]) {
                return true;
            }
        }
        return false;
    }

    // ---------------- rule lists and rules ----------------

    @GetMapping("/policy/filterlists")
    public JSONObject filterlists(@RequestParam(required = false) String deviceUuid, @RequestParam(required = false) String uuid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : store.devices) {
            if (deviceUuid != null && !deviceUuid.equals(d.getString("uuid"))) {
                continue;
            }
            for (JSONObject fl : WhaleStore.list(d, "filterlists")) {
                if (uuid != null && !uuid.equals(fl.getString("uuid"))) {
                    continue;
                }
                JSONObject x = new JSONObject(true);
                x.put("uuid", fl.getString("uuid"));
                x.put("deviceUuid", d.getString("uuid"));
                x.put("name", fl.getString("name"));
                x.put("ruleListType", fl.getString("ruleListType"));
                x.put("option", fl.getString("option"));
                x.put("ruleTotal", String.valueOf(WhaleStore.list(fl, "rules").size()));
                out.add(x);
            }
        }
        return ok(out);
    }

    @PostMapping("/policy/rules")
    public JSONObject rules(@RequestBody JSONObject dto) {
        JSONObject d = store.device(dto.getString("deviceUuid"));
        if (d == null) {
            return fail("设备不存在: " + dto.getString("deviceUuid"));
        }
        String listUuid = dto.getString("filterRuleListUuid");
        List<String> listUuids = WhaleStore.strings(dto, "ruleListUuids");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : store.rules(d)) {
            if ((listUuid == null || listUuid.equals(r.getString("ruleListUuid")))
                    && (listUuids.isEmpty() || listUuids.contains(r.getString("ruleListUuid")))) {
                out.add(store.shown(d, r));
            }
        }
        return page(out, dto.getInteger("page"), dto.getInteger("psize"));
    }

    /** Rules matching device(s), rule list, quick text, ip terms (address / port / protocol ranges) and the json query. */
    @PostMapping("/policy/rules/search")
    public JSONObject ruleSearch(@RequestBody JSONObject dto, @RequestParam(required = false) Integer page,
                                 @RequestParam(required = false) Integer psize) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : searchRules(dto)) {
            out.add(store.shown(store.device(r.getString("deviceUuid")), r));
        }
        return page(out, page, psize);
    }

    /** The rules the search finds, as the whale holds them (match-clause addresses as texts). */
    List<JSONObject> searchRules(JSONObject dto) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : searchDevices(dto)) {
            for (JSONObject r : store.rules(d)) {
                if (dto.getString("ruleListUuid") != null && !dto.getString("ruleListUuid").equals(r.getString("ruleListUuid"))) {
                    continue;
                }
                String text = r.getString("name") + " " + r.getString("ruleId") + " " + JSON.toJSONString(r.get("matchClause"));
                if (!contains(text, dto.getString("quickSearchText"))) {
                    continue;
                }
                if (!ipTermsMatch(d, r, WhaleStore.list(dto, "ipTerms"), Boolean.TRUE.equals(dto.getBoolean("skipAny")))) {
                    continue;
                }
                if (!jsonQueryMatch(r, dto.getJSONObject("jsonQuery"))) {
                    continue;
                }
                out.add(r);
            }
        }
        return out;
    }

    private boolean ipTermsMatch(JSONObject d, JSONObject rule, List<JSONObject> terms, boolean skipAny) {
        if (terms.isEmpty()) {
            return true;
        }
        List<WhaleBox> boxes = store.ruleBoxes(d, rule);
        for (JSONObject t : terms) {
            JSONObject flow = new JSONObject();
            flow.put("ip4SrcAddresses", t.getJSONArray("ip4SrcAddresses"));
            flow.put("ip4DstAddresses", t.getJSONArray("ip4DstAddresses"));
            flow.put("protocols", t.getJSONArray("protocols"));
            flow.put("dstPorts", t.getJSONArray("dstPorts"));
            List<WhaleBox> asked = WhaleBox.fromFlow(flow);
            boolean hit = !WhaleBox.intersectAll(boxes, asked).isEmpty();
            if (hit && skipAny) {
                for (WhaleBox b : boxes) {
                    if (b.r[WhaleBox.SRC][1] - b.r[WhaleBox.SRC][0] == WhaleBox.MAX[0] || b.r[WhaleBox.DST][1] - b.r[WhaleBox.DST][0] == WhaleBox.MAX[1]) {
                        hit = false;
                    }
                }
            }
            if (hit) {
                return true;
            }
        }
        return false;
    }

    /** Mongo-style conditions on rule fields: {"$in": [...]}, {"$regex": "..."}, {"$nin": [...]} or a plain value. */
    static boolean jsonQueryMatch(JSONObject rule, JSONObject query) {
        if (query == null) {
            return true;
        }
        for (String key : query.keySet()) {
            Object cond = query.get(key);
            if (cond instanceof java.util.Map && !(cond instanceof JSONObject)) {
                // a request body read by Jackson holds nested conditions as plain maps
                cond = new JSONObject((java.util.Map<String, Object>) cond);
            }
            if (cond == null) {
                continue;
            }
            String field = "filterListType".equals(key) ? "ruleListType" : key;
            Object value = rule.containsKey(field) ? rule.get(field)
                    : rule.getJSONObject("matchClause") == null ? null : rule.getJSONObject("matchClause").get(field);
            String text = value instanceof String ? (String) value : value == null ? "" : JSON.toJSONString(value);
            if (cond instanceof JSONObject) {
                JSONObject c = (JSONObject) cond;
                if (c.containsKey("$in") && !inList(text, c.getJSONArray("$in"))) {
                    return false;
                }
                if (c.containsKey("$nin") && inList(text, c.getJSONArray("$nin"))) {
                    return false;
                }
                if (c.containsKey("$regex") && !java.util.regex.Pattern.compile(c.getString("$regex"), java.util.regex.Pattern.CASE_INSENSITIVE).matcher(text).find()) {
                    return false;
                }
            } else if (!(cond instanceof Boolean) && !text.contains(String.valueOf(cond))) {
                return false;
            }
        }
        return true;
    }

    private static boolean inList(String text, JSONArray values) {
        if (values == null) {
            return false;
        }
        for (Object v : values) {
            if (text.equals(String.valueOf(v)) || text.contains("\"" + v + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Rules by uuid (deviceUuid -> rule uuids) with their address / service parts as named objects. */
    @PostMapping("/policy/rules/internal")
    public JSONObject rulesInternal(@RequestBody Map<String, List<String>> deviceRules) {
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : deviceRules.entrySet()) {
            JSONObject d = store.device(e.getKey());
            if (d == null) {
                continue;
            }
            for (JSONObject r : store.rules(d)) {
                if (e.getValue() == null || !e.getValue().contains(r.getString("uuid"))) {
                    continue;
                }
                JSONObject m = r.getJSONObject("matchClause");
                JSONObject x = new JSONObject(true);
                x.put("deviceUuid", d.getString("uuid"));
                x.put("filterListUuid", r.getString("ruleListUuid"));
                x.put("filterRuleUuid", r.getString("uuid"));
                for (String k : new String[]{"srcIp", "dstIp", "service", "protocol", "natPreSrcIp", "natPreDstIp", "natPreService",
                        "natPreProtocol", "natPostSrcIp", "natPostDstIp", "natPostService", "natPostProtocol"}) {
                    JSONArray items = new JSONArray();
                    for (String s : WhaleStore.strings(m, k)) {
                        JSONObject o = store.object(d, s, WhaleStore.OBJECT_TYPES.toArray(new String[0]));
                        JSONObject it = new JSONObject(true);
                        it.put("name", o == null ? "" : s);
                        it.put("content", o == null ? s : store.content(d, o));
                        items.add(it);
                    }
                    x.put(k, items);
                }
                out.add(x);
            }
        }
        return ok(out);
    }

    @PostMapping("/policy/rules/skip-check")
    public JSONObject skipCheck(@RequestParam String ruleUuid, @RequestParam(required = false) Boolean skip) {
        JSONObject r = store.rawRule(ruleUuid);
        if (r == null) {
            return fail("策略不存在: " + ruleUuid);
        }
        JSONObject misc = r.getJSONObject("miscFields") == null ? new JSONObject() : r.getJSONObject("miscFields");
        misc.put("SKIP_CHECK", String.valueOf(Boolean.TRUE.equals(skip)));
        r.put("miscFields", misc);
        return ok(true);
    }

    @PostMapping("/policy/rules/batch-skip-check")
    public JSONObject batchSkipCheck(@RequestBody JSONObject dto) {
        long n = 0;
        for (String uuid : WhaleStore.strings(dto, "ruleUuidList")) {
            if (Boolean.TRUE.equals(skipCheck(uuid, !Boolean.FALSE.equals(dto.getBoolean("skipCheck"))).getBoolean("success"))) {
                n++;
            }
        }
        return ok(n);
    }

    // ---------------- routing ----------------

    private static JSONObject table(JSONObject t) {
        JSONObject x = new JSONObject(true);
        x.put("uuid", t.getString("uuid"));
        x.put("name", t.getString("name"));
        x.put("routingEntriesTotal", WhaleStore.list(t, "entries").size());
        return x;
    }

    @GetMapping("/routing/tables")
    public JSONObject routingTables(@RequestParam(required = false) String deviceUuid) {
        List<JSONObject> devices = store.devicesOf(deviceUuid);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : devices) {
            for (JSONObject t : WhaleStore.list(d, "routingTables")) {
                out.add(table(t));
            }
        }
        return devices.isEmpty() && deviceUuid != null ? fail("设备不存在: " + deviceUuid) : ok(out);
    }

    @GetMapping("/routing/imported-tables")
    public JSONObject importedTables(@RequestParam(required = false) String deviceUuid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : store.devicesOf(deviceUuid)) {
            if (d.getString("importText") == null) {
                continue;
            }
            JSONObject x = new JSONObject(true);
            x.put("uuid", "imported-" + d.getString("uuid"));
            x.put("deviceUuid", d.getString("uuid"));
            x.put("rawImportTextRefId", routeImportRef(d));
            JSONArray tables = new JSONArray();
            for (JSONObject t : WhaleStore.list(d, "routingTables")) {
                tables.add(table(t));
            }
            x.put("baseRoutingTables", tables);
            out.add(x);
        }
        return ok(out);
    }

    /** Text reference of a device's imported routing table (importText); null when it has none. */
    static String routeImportRef(JSONObject d) {
        return d.getString("importText") == null ? null : "rt-" + d.getString("uuid");
    }

    private List<JSONObject> entries(JSONObject dto) {
        List<JSONObject> out = new ArrayList<>();
        List<String> tableUuids = WhaleStore.strings(dto, "routingTableUuids");
        for (JSONObject d : searchDevices(dto)) {
            for (JSONObject t : WhaleStore.list(d, "routingTables")) {
                if ((dto.getString("routingTableUuid") != null && !dto.getString("routingTableUuid").equals(t.getString("uuid")))
                        || (!tableUuids.isEmpty() && !tableUuids.contains(t.getString("uuid")))) {
                    continue;
                }
                for (JSONObject e : WhaleStore.list(t, "entries")) {
                    JSONObject x = new JSONObject(true);
                    x.putAll(e);
                    x.put("deviceUuid", d.getString("uuid"));
                    x.put("routingTableUuid", t.getString("uuid"));
                    x.put("routingTableName", t.getString("name"));
                    out.add(x);
                }
            }
        }
        return out;
    }

    @PostMapping("/routing/entries")
    public JSONObject routingEntries(@RequestBody JSONObject dto) {
        return page(entries(dto), dto.getInteger("page"), dto.getInteger("psize"));
    }

    /** Entries whose destination intersects addressRanges and whose next hop lies in nextHopRanges. */
    @PostMapping("/routing/search")
    public JSONObject routingSearch(@RequestBody JSONObject dto) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : entries(dto)) {
            long[] dst = WhaleBox.ipRange(e.getString("ip4Destination") + "/" + e.getString("ip4MaskLength"));
            long[] hop = WhaleBox.ipRange(e.getString("nextHop"));
            if (!inRanges(dst, WhaleStore.list(dto, "addressRanges")) || !inRanges(hop, WhaleStore.list(dto, "nextHopRanges"))) {
                continue;
            }
            out.add(e);
        }
        return page(out, dto.getInteger("page"), dto.getInteger("psize"));
    }

    private static boolean inRanges(long[] r, List<JSONObject> ranges) {
        if (ranges.isEmpty()) {
            return true;
        }
        List<long[]> asked = new ArrayList<>();
        for (JSONObject a : ranges) {
            asked.add(new long[]{WhaleBox.ip(a.getString("start")), WhaleBox.ip(a.getString("end"))});
        }
        List<long[]> own = new ArrayList<>();
        own.add(r);
        return r != null && rangeMatch(own, asked, "INTERSECT");
    }

    // ---------------- subnets ----------------

    @GetMapping("/subnet")
    public JSONObject subnet(@RequestParam String uuid) {
        JSONObject s = store.subnet(uuid);
        List<JSONObject> out = new ArrayList<>();
        if (s != null) {
            out.add(s);
        }
        return s == null ? fail("子网不存在: " + uuid) : ok(out);
    }

    /** Subnets holding (any part of) the address: ip, ip range or ip/mask. */
    @GetMapping("/subnet/uuids")
    public JSONObject subnetUuids(@RequestParam String address) {
        long[] r = WhaleBox.ipRange(address);
        if (r == null) {
            return fail("地址格式错误: " + address);
        }
        List<String> out = new ArrayList<>();
        for (JSONObject s : store.subnets) {
            long[] sr = store.subnetRange(s);
            if (sr[0] <= r[1] && r[0] <= sr[1]) {
                out.add(s.getString("uuid"));
            }
        }
        return ok(out);
    }

    @GetMapping("/subnet/linked-devices")
    public JSONObject linkedDevices(@RequestParam String subnetUuid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : store.devices) {
            JSONArray itfs = new JSONArray();
            for (JSONObject i : WhaleStore.list(d, "interfaces")) {
                if (subnetUuid.equals(i.getString("ip4SubnetUuid"))) {
                    itfs.add(i);
                }
            }
            if (!itfs.isEmpty()) {
                JSONObject x = new JSONObject(true);
                x.put("uuid", d.getString("uuid"));
                x.put("name", d.getString("name"));
                x.put("deviceAlias", d.getString("deviceAlias"));
                x.put("deviceType", d.getString("deviceType"));
                x.put("manufacturer", d.getString("vendorName"));
                x.put("interfaces", itfs);
                out.add(x);
            }
        }
        return ok(out);
    }

    // ---------------- folders (logic zones) ----------------

    @PostMapping("/folder")
    public JSONObject addFolder(@RequestBody JSONObject dto) {
        JSONObject f = new JSONObject(true);
        f.put("id", UUID.randomUUID().toString());
        f.put("name", dto.getString("name"));
        f.put("description", dto.getString("description"));
        f.put("includeSubnetUuids", dto.getJSONArray("includeSubnetUuids") == null ? new JSONArray() : dto.getJSONArray("includeSubnetUuids"));
        f.put("version", 1);
        store.folders.put(f.getString("id"), f);
        return f;
    }

    @PutMapping("/folder")
    public JSONObject updateFolder(@RequestBody JSONObject dto) {
        JSONObject f = store.folders.get(String.valueOf(dto.getString("id")));
        if (f == null) {
            return new JSONObject();
        }
        for (String k : new String[]{"name", "description", "includeSubnetUuids"}) {
            if (dto.get(k) != null) {
                f.put(k, dto.get(k));
            }
        }
        f.put("version", f.getIntValue("version") + 1);
        return f;
    }

    @DeleteMapping("/folder")
    public JSONObject deleteFolder(@RequestParam String id) {
        return ok(store.folders.remove(id) != null);
    }

    // ---------------- tasks ----------------

    @GetMapping("/task/status")
    public JSONObject taskStatus(@RequestParam(required = false) String type, @RequestParam(required = false) String taskId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : store.tasks.values()) {
            if ((type == null || type.equals(t.getString("type"))) && (taskId == null || taskId.equals(t.getString("taskId")))) {
                out.add(t);
            }
        }
        return ok(out);
    }

    // ---------------- topology edits ----------------

    @GetMapping("/topo/link-vpn")
    public JSONObject linkVpns() {
        return ok(new ArrayList<>(store.vpnLinks.values()));
    }

    @PostMapping("/topo/link-vpn")
    public JSONObject linkVpn(@RequestBody JSONObject dto) {
        return keepEdit(store.vpnLinks, dto, "interfaces");
    }

    /** Keeps a topology edit under its uuid (a new one when none is given) with the list it carries; answers it. */
    private static JSONObject keepEdit(Map<String, JSONObject> edits, JSONObject dto, String listField) {
        JSONObject x = new JSONObject(true);
        x.put("uuid", dto.getString("uuid") == null ? UUID.randomUUID().toString() : dto.getString("uuid"));
        x.put(listField, dto.getJSONArray(listField) == null ? new JSONArray() : dto.getJSONArray(listField));
        edits.put(x.getString("uuid"), x);
        List<JSONObject> out = new ArrayList<>();
        out.add(x);
        return ok(out);
    }

    @DeleteMapping("/topo/link-vpn")
    public JSONObject deleteLinkVpn(@RequestParam String uuid) {
        JSONObject x = store.vpnLinks.remove(uuid);
        List<JSONObject> out = new ArrayList<>();
        if (x != null) {
            out.add(x);
        }
        return x == null ? fail("VPN连接不存在: " + uuid) : ok(out);
    }

    @GetMapping("/topo/split-subnets")
    public JSONObject splitSubnets() {
        return ok(new ArrayList<>(store.splitSubnets.values()));
    }

    @PostMapping("/topo/split-subnets")
    public JSONObject splitSubnet(@RequestBody JSONObject dto) {
        return keepEdit(store.splitSubnets, dto, "elements");
    }

    @DeleteMapping("/topo/split-subnets")
    public JSONObject undoSplit(@RequestParam String uuid) {
        return store.splitSubnets.remove(uuid) == null ? fail("拆分记录不存在: " + uuid) : ok(new JSONArray());
    }
}
