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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the outside servers part 010 (address ban / blacklist) calls:
 * <ul>
 * <li>the push server's regex-parameter route, POST /part010/push/api/remote/regular/getParam: answers
 * {content: the model's prompt/error regexes} for the request's deviceModelNumberEnum, from
 * data/part010/push.json (regularParams); a model it does not know gets no content;</li>
 * <li>the device shell the push library talks to (ssh/telnet), POST /part010/push/api/remote/session/execute
 * (used by stubs/clients issued.send.IssuedEntranceServiceStandin): each command line is kept per device
 * host (GET /part010/push/api/remote/session/received?host=...) and echoed line by line behind the device
 * prompt; a line whose first word is not a command of the device shells (push.json deviceVerbs) is answered
 * "% Unknown command";</li>
 * <li>the ABT blocker's blacklist REST API (AbtBlockApiVender calls http://&lt;device ip&gt;/api/v3/Objects/Blacklist),
 * for a device whose address is this server: HTTP Basic with the users of push.json blacklistUsers (others
 * code 0 "auth failed"); POST adds the entries of blist_entry, GET lists them, DELETE .../blist/{value}
 * removes one (code 0 "not found" when absent); code 1 is success.</li>
 * </ul>
 */
@RestController
public class Part010Routes {

    private final JSONObject regularParams;
    private final Set<String> verbs;
    private final JSONObject users;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> blacklist = new ConcurrentHashMap<>();

    public Part010Routes() {
        JSONObject data = load("data/part010/push.json");
        regularParams = data.getJSONObject("regularParams");
        verbs = new HashSet<>(data.getJSONArray("deviceVerbs").toJavaList(String.class));
        users = data.getJSONObject("blacklistUsers");
    }

    private static JSONObject load(String resource) {
        try {
            return JSON.parseObject(StreamUtils.copyToString(new ClassPathResource(resource).getInputStream(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(resource, e);
        }
    }

    @PostMapping("/part010/push/api/remote/regular/getParam")
    public JSONObject getParam(@RequestBody JSONObject pushCmd) {
        JSONObject reply = new JSONObject();
        String model = pushCmd.getString("deviceModelNumberEnum");
        JSONObject params = model == null ? null : regularParams.getJSONObject(model);
        if (params != null) {
            JSONObject content = new JSONObject();
            content.putAll(params);
            content.put("modelNumber", model);
            reply.put("content", content);
        }
        reply.put("success", params != null);
        return reply;
    }

    @PostMapping("/part010/push/api/remote/session/execute")
    public JSONObject execute(@RequestBody JSONObject session) {
        JSONObject reply = new JSONObject();
        String host = session.getString("host");
        if (host == null || host.isEmpty() || session.getString("username") == null) {
            reply.put("connected", false);
            reply.put("message", "no host or user to log in with");
            return reply;
        }
        List<String> kept = received.computeIfAbsent(host, h -> Collections.synchronizedList(new ArrayList<>()));
        String prompt = host.replaceAll("[^\\w.-]", "_") + "#";
        StringBuilder echo = new StringBuilder();
        String commandline = session.getString("commandline");
        for (String line : commandline == null ? new String[0] : commandline.split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            kept.add(line);
            echo.append(prompt).append(' ').append(line).append('\n');
            String verb = line.trim().split("\\s+")[0];
            if (!verbs.contains(verb)) {
                echo.append("% Unknown command: ").append(verb).append('\n');
            }
        }
        echo.append(prompt);
        reply.put("connected", true);
        reply.put("echo", echo.toString());
        return reply;
    }

    @GetMapping("/part010/push/api/remote/session/received")
    public List<String> received(@RequestParam String host) {
        return received.getOrDefault(host, Collections.emptyList());
    }

    private String user(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] up = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        return up.length == 2 && up[1].equals(users.getString(up[0])) ? up[0] : null;
    }

    private static JSONObject answer(int code, String msg, Object data) {
        JSONObject reply = new JSONObject(new LinkedHashMap<>());
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    @PostMapping("/api/v3/Objects/Blacklist")
    public JSONObject addBlacklist(@RequestHeader(value = "Authorization", required = false) String authorization,
                                   @RequestHeader(value = "Host", required = false) String host, @RequestBody JSONObject body) {
        String user = user(authorization);
        if (user == null) {
            return answer(0, "auth failed", null);
        }
        Map<String, JSONObject> list = blacklist.computeIfAbsent(String.valueOf(host), h -> new ConcurrentHashMap<>());
        JSONArray entries = body.getJSONArray("blist_entry");
        if (entries == null || entries.isEmpty()) {
            return answer(0, "blist_entry is empty", null);
        }
        JSONArray added = new JSONArray();
        for (int i = 0; i < entries.size(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            list.put(entry.getString("blist"), entry);
            added.add(entry.getString("blist"));
        }
        return answer(1, "ok", added);
    }

    @GetMapping("/api/v3/Objects/Blacklist")
    public JSONObject searchBlacklist(@RequestHeader(value = "Authorization", required = false) String authorization,
                                      @RequestHeader(value = "Host", required = false) String host) {
        if (user(authorization) == null) {
            return answer(0, "auth failed", null);
        }
        return answer(1, "ok", new ArrayList<>(blacklist.getOrDefault(String.valueOf(host), Collections.emptyMap()).values()));
    }

    @DeleteMapping("/api/v3/Objects/Blacklist/blist/{value:.+}")
    public ResponseEntity<JSONObject> deleteBlacklist(@RequestHeader(value = "Authorization", required = false) String authorization,
                                                      @RequestHeader(value = "Host", required = false) String host,
                                                      @PathVariable String value) {
        if (user(authorization) == null) {
            return new ResponseEntity<>(answer(0, "auth failed", null), HttpStatus.OK);
        }
        JSONObject removed = blacklist.getOrDefault(String.valueOf(host), Collections.emptyMap()).remove(value);
        return new ResponseEntity<>(removed == null ? answer(0, "not found", null) : answer(1, "ok", value), HttpStatus.OK);
    }
}
