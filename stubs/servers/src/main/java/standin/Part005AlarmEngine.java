// Stand-in for the outside analysis engine that 005_totems' zone-access check feeds: it consumes
// Kafka `topic-alarm` (one ZoneMappingDto a message: the zone pair, its white/black-list entries and the
// flows the whale access analysis found between the two zones), writes the access it finds to ClickHouse
// `zone_access_alarm` (HTTP 127.0.0.1:8123, database default) and, after the message that carries
// isEnd = 1, sends "recordId@@1" on Kafka `callback_alarm`.
// White list (listType 0): a flow part no entry of the pair covers is unknown access, one row a part.
// Black list (listType 1): a flow that meets an entry is a hit, one row a flow, named after that entry.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@Component
@DependsOn("kafkaBroker")
public class Part005AlarmEngine extends Part005Engine {

    public Part005AlarmEngine() {
        super("topic-alarm", "part005-alarm-engine");
    }

    @Override
    void onMessage(String content) {
        onZoneMapping(content);
    }

    public void onZoneMapping(String content) {
        Object parsed;
        try {
            parsed = JSON.parse(content);
        } catch (RuntimeException e) {
            log.info("topic-alarm: not JSON, skipped: {}", content);
            return;
        }
        if (!(parsed instanceof JSONObject) || ((JSONObject) parsed).getString("recordId") == null) {
            log.info("topic-alarm: not a zone mapping, skipped: {}", content);
            return;
        }
        JSONObject m = (JSONObject) parsed;
        String recordId = m.getString("recordId");
        List<JSONObject> rows = rows(m);
        if (!rows.isEmpty()) {
            insert("zone_access_alarm", rows);
        }
        log.info("topic-alarm: record {} zones {} -> {}: {} rows, isEnd {}", recordId,
                m.getJSONObject("src").getString("zoneUuid"), m.getJSONObject("dst").getString("zoneUuid"), rows.size(), m.getIntValue("isEnd"));
        if (m.getIntValue("isEnd") == 1) {
            send("callback_alarm", recordId + "@@1");
        }
    }

    private List<JSONObject> rows(JSONObject m) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray data = m.getJSONArray("accessQueryData");
        if (data == null) {
            return rows;
        }
        JSONArray lists = m.getJSONArray("accessLists") == null ? new JSONArray() : m.getJSONArray("accessLists");
        List<List<WhaleBox>> entries = new ArrayList<>();
        List<WhaleBox> allEntries = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            List<WhaleBox> boxes = entryBoxes(lists.getJSONObject(i));
            entries.add(boxes);
            allEntries.addAll(boxes);
        }
        long now = System.currentTimeMillis() / 1000;
        String today = LocalDate.now().toString();
        for (int i = 0; i < data.size(); i++) {
            JSONObject flow = data.getJSONObject(i);
            for (WhaleBox box : WhaleBox.fromFlow(flow)) {
                if (m.getIntValue("listType") == 1) {
                    for (int e = 0; e < entries.size(); e++) {
                        if (!WhaleBox.intersectAll(List.of(box), entries.get(e)).isEmpty()) {
                            rows.add(row(m, flow, box, lists.getJSONObject(e).getString("remark"), now, today));
                            break;
                        }
                    }
                } else {
                    for (WhaleBox rest : WhaleBox.minusAll(List.of(box), allEntries)) {
                        rows.add(row(m, flow, rest, "", now, today));
                    }
                }
            }
        }
        return rows;
    }

    /** The boxes of one white/black-list entry: addresses "a,b" (ip, cidr, range), protocols and destination ports "x,y-z". */
    private static List<WhaleBox> entryBoxes(JSONObject e) {
        List<WhaleBox> boxes = new ArrayList<>();
        List<long[]> src = ips(e.getString("srcIp"));
        List<long[]> dst = ips(e.getString("dstIp"));
        List<long[]> protocols = ranges(e.getString("protocol"), e.getString("protocolStart"), e.getString("protocolEnd"), 255);
        List<long[]> ports = ranges(e.getString("dstPort"), e.getString("dstPortStart"), e.getString("dstPortEnd"), 65535);
        for (long[] s : src) {
            for (long[] d : dst) {
                for (long[] p : protocols) {
                    for (long[] q : ports) {
                        boxes.add(WhaleBox.any().with(WhaleBox.SRC, s).with(WhaleBox.DST, d).with(WhaleBox.PROTO, p).with(WhaleBox.DPORT, q));
                    }
                }
            }
        }
        return boxes;
    }

    private static List<long[]> ips(String text) {
        List<long[]> out = new ArrayList<>();
        for (String t : (text == null ? "" : text).split(",")) {
            long[] r = WhaleBox.ipRange(t);
            if (r != null) {
                out.add(r);
            }
        }
        return out;
    }

    private static List<long[]> ranges(String text, String start, String end, long max) {
        List<long[]> out = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            boolean set = start != null && !start.trim().isEmpty() && end != null && !end.trim().isEmpty();
            out.add(set ? new long[]{Long.parseLong(start.trim()), Long.parseLong(end.trim())} : new long[]{0, max});
            return out;
        }
        for (String t : text.split(",")) {
            String[] p = t.trim().split("-");
            out.add(new long[]{Long.parseLong(p[0].trim()), Long.parseLong((p.length > 1 ? p[1] : p[0]).trim())});
        }
        return out;
    }

    private static JSONObject row(JSONObject m, JSONObject flow, WhaleBox b, String ruleName, long now, String today) {
        JSONObject r = new JSONObject(true);
        r.put("record_id", m.getString("recordId"));
        r.put("src_zone_uuid", m.getJSONObject("src").getString("zoneUuid"));
        r.put("src_subnet_uuid", flow.getString("srcNodeUuid") == null ? "" : flow.getString("srcNodeUuid"));
        r.put("src_ip_start", b.r[WhaleBox.SRC][0]);
        r.put("src_ip_end", b.r[WhaleBox.SRC][1]);
        r.put("dst_zone_uuid", m.getJSONObject("dst").getString("zoneUuid"));
        r.put("dst_subnet_uuid", flow.getString("dstNodeUuid") == null ? "" : flow.getString("dstNodeUuid"));
        r.put("dst_ip_start", b.r[WhaleBox.DST][0]);
        r.put("dst_ip_end", b.r[WhaleBox.DST][1]);
        r.put("dst_port_start", b.r[WhaleBox.DPORT][0]);
        r.put("dst_port_end", b.r[WhaleBox.DPORT][1]);
        r.put("protocol_start", b.r[WhaleBox.PROTO][0]);
        r.put("protocol_end", b.r[WhaleBox.PROTO][1]);
        r.put("rule_name", ruleName == null ? "" : ruleName);
        r.put("created_time", now);
        r.put("created_date", today);
        return r;
    }
}
