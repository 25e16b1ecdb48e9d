// Stand-in for the outside analysis engine that 005_totems' zone-access check (005-J8) feeds: it consumes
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
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.errors.WakeupException;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Component
@DependsOn("kafkaBroker")
public class Part005AlarmEngine {

    private static final Logger log = LoggerFactory.getLogger(Part005AlarmEngine.class);
    private static final String KAFKA = "127.0.0.1:9092";
    private static final String CLICKHOUSE = "http://127.0.0.1:8123/";

    private final HttpClient http = HttpClient.newHttpClient();
    private KafkaConsumer<String, String> consumer;
    private KafkaProducer<String, String> producer;

    /** One consumer thread on topic-alarm (plain kafka-clients; stubs/servers has no spring-kafka). */
    @PostConstruct
    public void start() {
        Map<String, Object> c = new HashMap<>();
        c.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, KAFKA);
        c.put(ConsumerConfig.GROUP_ID_CONFIG, "part005-alarm-engine");
        c.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        c.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        c.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        consumer = new KafkaConsumer<>(c);
        Map<String, Object> p = new HashMap<>();
        p.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, KAFKA);
        p.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        p.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        producer = new KafkaProducer<>(p);
        Thread t = new Thread(() -> {
            try {
                consumer.subscribe(Collections.singletonList("topic-alarm"));
                while (true) {
                    for (ConsumerRecord<String, String> r : consumer.poll(Duration.ofSeconds(1))) {
                        try {
                            onZoneMapping(r.value());
                        } catch (RuntimeException e) {
                            log.error("topic-alarm: message failed: " + r.value(), e);
                        }
                    }
                }
            } catch (WakeupException e) {
                // stopping
            } finally {
                consumer.close();
            }
        }, "part005-alarm-engine");
        t.setDaemon(true);
        t.start();
    }

    @PreDestroy
    public void stop() {
        consumer.wakeup();
        producer.close();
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
            insert(rows);
        }
        log.info("topic-alarm: record {} zones {} -> {}: {} rows, isEnd {}", recordId,
                m.getJSONObject("src").getString("zoneUuid"), m.getJSONObject("dst").getString("zoneUuid"), rows.size(), m.getIntValue("isEnd"));
        if (m.getIntValue("isEnd") == 1) {
            producer.send(new ProducerRecord<>("callback_alarm", recordId + "@@1"));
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

    private void insert(List<JSONObject> rows) {
        StringBuilder body = new StringBuilder();
        for (JSONObject r : rows) {
            body.append(r.toJSONString()).append('\n');
        }
        String query = URLEncoder.encode("INSERT INTO default.zone_access_alarm FORMAT JSONEachRow", StandardCharsets.UTF_8);
        try {
            HttpResponse<String> res = http.send(HttpRequest.newBuilder(URI.create(CLICKHOUSE + "?query=" + query))
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() != 200) {
                log.error("zone_access_alarm insert failed: {} {}", res.statusCode(), res.body());
            }
        } catch (Exception e) {
            log.error("zone_access_alarm insert failed", e);
        }
    }
}
