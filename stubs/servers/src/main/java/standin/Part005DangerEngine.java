// Stand-in for the outside analysis engine that 005_totems' attack-surface check feeds: it consumes
// Kafka `topic-danger` (one AttackSurfaceIpData a message: the stream id, the asset host and, per source zone
// "zoneUuid@zoneName", the whale access analysis of what reaches that host), writes to ClickHouse
// (HTTP 127.0.0.1:8123, database default) one `host_exposure` row per host, one `host_single_route` row per
// source zone that reaches it and one `host_raw_obj_json` row with the analysis as sent, and, after the
// message that carries endState = true, sends "streamId@@true" on Kafka `callback_danger`.
// Scores: a route scores 20 per open service ("any" port 100), at most 100; the host scores the sum of its
// routes, at most 100; level 1 (score >= 80), 2 (>= 60), 3 (>= 40), 4 (>= 20), 5 (> 0), 6 (nothing reaches it).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

@Component
public class Part005DangerEngine extends Part005Engine {

    public Part005DangerEngine() {
        super("topic-danger", "part005-danger-engine");
    }

    @Override
    void onMessage(String content) {
        onHost(content);
    }

    public void onHost(String content) {
        Object parsed;
        try {
            parsed = JSON.parse(content);
        } catch (RuntimeException e) {
            log.info("topic-danger: not JSON, skipped: {}", content);
            return;
        }
        if (!(parsed instanceof JSONObject) || ((JSONObject) parsed).getString("streamId") == null) {
            log.info("topic-danger: not an attack-surface message, skipped: {}", content);
            return;
        }
        JSONObject m = (JSONObject) parsed;
        String streamId = m.getString("streamId");
        if (m.getBooleanValue("endState")) {
            log.info("topic-danger: stream {} ended ({} hosts)", streamId, m.getIntValue("analysesCount"));
            send("callback_danger", streamId + "@@true");
            return;
        }
        JSONObject host = m.getJSONObject("assetHostDto");
        JSONObject zones = m.getJSONObject("map") == null ? new JSONObject() : m.getJSONObject("map");
        long now = System.currentTimeMillis() / 1000;
        List<JSONObject> routes = new ArrayList<>();
        TreeSet<String> hostServices = new TreeSet<>();
        List<String> zoneNames = new ArrayList<>();
        int hostScore = 0;
        for (String key : new TreeSet<>(zones.keySet())) {
            JSONArray flows = zones.getJSONObject(key).getJSONArray("data");
            if (flows == null || flows.isEmpty()) {
                continue;
            }
            TreeSet<String> services = new TreeSet<>();
            TreeSet<String> sources = new TreeSet<>();
            for (int i = 0; i < flows.size(); i++) {
                for (WhaleBox b : WhaleBox.fromFlow(flows.getJSONObject(i))) {
                    services.add(service(b));
                    sources.add(range(b.r[WhaleBox.SRC]));
                }
            }
            int score = Math.min(100, services.stream().mapToInt(s -> s.endsWith(":any") ? 100 : 20).sum());
            hostScore += score;
            hostServices.addAll(services);
            String zoneUuid = key.substring(0, key.indexOf('@'));
            String zoneName = key.substring(key.indexOf('@') + 1);
            zoneNames.add(zoneName);
            JSONObject r = hostRow(streamId, host, now, services);
            r.put("uuid", UUID.randomUUID().toString().replace("-", ""));
            r.put("src_ips", String.join(",", sources));
            r.put("src_ips_zone_id", zoneUuid);
            r.put("src_ips_zone_name", zoneName);
            r.put("single_route_fraction", String.valueOf(score));
            r.put("single_route_level", level(score));
            routes.add(r);
        }
        hostScore = Math.min(100, hostScore);
        JSONObject exposure = hostRow(streamId, host, now, hostServices);
        exposure.put("important_level", "");
        exposure.put("zone_name", "");
        exposure.put("exposure_zone_names", String.join(",", zoneNames));
        exposure.put("total_route", String.valueOf(routes.size()));
        exposure.put("exposure_fraction", String.valueOf(hostScore));
        exposure.put("exposure_level", level(hostScore));
        insert("host_exposure", List.of(exposure));
        if (!routes.isEmpty()) {
            insert("host_single_route", routes);
        }
        JSONObject raw = new JSONObject();
        raw.put("stream_id", streamId);
        raw.put("statistics_time", now);
        raw.put("uuid", streamId + "-" + host.getString("ip") + "-" + host.getString("subnetUuid"));
        raw.put("obj_json", zones.toJSONString());
        insert("host_raw_obj_json", List.of(raw));
        log.info("topic-danger: stream {} host {}: {} routes, score {}", streamId, host.getString("ip"), routes.size(), hostScore);
    }

    private static JSONObject hostRow(String streamId, JSONObject host, long now, TreeSet<String> services) {
        JSONObject r = new JSONObject();
        r.put("stream_id", streamId);
        r.put("statistics_time", now);
        r.put("host_name", host.getString("name"));
        r.put("host_ip", host.getString("ip"));
        r.put("subnet_uuid", host.getString("subnetUuid"));
        r.put("subnet_name", host.getString("subnetName"));
        boolean any = services.stream().anyMatch(s -> s.endsWith(":any"));
        r.put("open_port_count", any ? "any" : String.valueOf(services.size()));
        r.put("open_ports", String.join(",", services));
        return r;
    }

    /** "TCP:80", "UDP:1000-2000", "TCP:any" (protocol 1/6/17 named, any other by number; "any" protocol gives "ANY"). */
    private static String service(WhaleBox b) {
        long[] p = b.r[WhaleBox.PROTO];
        long[] q = b.r[WhaleBox.DPORT];
        String proto = p[0] != p[1] ? "ANY" : p[0] == 6 ? "TCP" : p[0] == 17 ? "UDP" : p[0] == 1 ? "ICMP" : String.valueOf(p[0]);
        String port = q[0] == 0 && q[1] == 65535 ? "any" : q[0] == q[1] ? String.valueOf(q[0]) : q[0] + "-" + q[1];
        return proto + ":" + port;
    }

    private static String range(long[] r) {
        return r[0] == r[1] ? WhaleBox.ipText(r[0]) : WhaleBox.ipText(r[0]) + "-" + WhaleBox.ipText(r[1]);
    }

    private static String level(int score) {
        return score >= 80 ? "1" : score >= 60 ? "2" : score >= 40 ? "3" : score >= 20 ? "4" : score > 0 ? "5" : "6";
    }
}
