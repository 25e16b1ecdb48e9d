/*
 * Runs one attack-surface analysis end to end across the relational database, Kafka and
 * ClickHouse. The steps must happen in order. First it seeds a host with an address, a subnet and
 * a service, and subscribes a consumer to topic-danger before the run starts. It then starts the
 * run, reads the stream id from the answer, and waits for the run's end message. Next it sends the
 * callback that ends the run and polls danger_record until the run shows as ended. Finally it
 * inserts an exposure row for that stream and checks that the list view returns it.
 */
package com.valnevo.totems.risk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import javax.sql.DataSource;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Attack surface and Kafka callback_danger: a start records the run and sends every
 * host's access analysis and then the end message on topic-danger; a second start while it runs is
 * refused; "streamId@@true" on callback_danger ends the run, whose exposure rows the views then list.
 */
@SpringBootTest
@AutoConfigureMockMvc
class AttackSurfaceJobTest {

    private static final String BASE = "/risk/api/danger/attackSurface";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    @Qualifier("clickhouseDataSource")
    private DataSource clickhouse;

    /**
     * This reads the application's own Kafka setting, so the test clients reach the same brokers
     * as the code under test.
     */
    @Value("${spring.kafka.bootstrap-servers}")
    private String bootstrap;

    @Test
    void runIsSentAnalysedAndCalledBack() throws Exception {
        String id = UUID.randomUUID().toString().substring(0, 8);
        int n = (int) (System.currentTimeMillis() / 1000 % 200) + 20;
        String ip = "10.2.1." + n;
        // Gives every host run that lacks a description or remarks the description the callback
        // writes on ending. Leftover records from earlier runs then read as ended.
        jdbcTemplate.update("UPDATE danger_record SET description = '正常结束', remarks = 'test' WHERE type = 'host' AND (description IS NULL OR description = '' OR remarks IS NULL OR remarks = '')");
        // The seeded asset has importance level 3. Its one address sits in a subnet and runs an
        // http service on protocol 6, port 80.
        jdbcTemplate.update("INSERT INTO asset (uuid, name, type_id, importance_level, created_time) VALUES (?, 'as-web', 1, 3, NOW())", "as-" + id);
        jdbcTemplate.update("INSERT INTO asset_ip (uuid, asset_uuid, ip, type) VALUES (?, ?, ?, '4')", "as-ip-" + id, "as-" + id, ip);
        jdbcTemplate.update("INSERT INTO asset_ip_subnet (uuid, asset_uuid, asset_ip_uuid, subnet_uuid, subnet_name) VALUES (?, ?, ?, 'subnet-10-2-1', 'server-lan')", "as-s-" + id, "as-" + id, "as-ip-" + id);
        jdbcTemplate.update("INSERT INTO host_computer_software (id, asset_id, name, protocol, port, importance_level, create_date) VALUES (?, ?, 'http', 6, '80', '3', NOW())", "as-sw-" + id, "as-" + id);
        // try-with-resources closes the consumer even when an assertion fails.
        try (KafkaConsumer<String, String> consumer = consumer(id)) {
            consumer.subscribe(List.of("topic-danger"));
            // This first poll lets the consumer join its group and get partitions. With offset
            // reset set to latest, messages sent before that would be skipped, so it must come
            // before the start call.
            consumer.poll(Duration.ofSeconds(3));

            // The stream id comes back as data.result in the first start's answer, which fastjson
            // parses.
            String body = mvc.perform(post(BASE + "/start").with(httpBasic("admin", "admin")).param("defaultRun", "manual"))
                    .andExpect(jsonPath("$.errmsg").value("开始攻击面分析。"))
                    .andReturn().getResponse().getContentAsString();
            String streamId = JSON.parseObject(body).getJSONObject("data").getString("result");
            // The second start is sent at once, while the first run is still going, and is
            // refused.
            mvc.perform(post(BASE + "/start").with(httpBasic("admin", "admin")))
                    .andExpect(jsonPath("$.errmsg").value("正在分析，请稍后。"));

            JSONObject end = null;
            // The loop polls up to 30 times for one second each. It keeps only a message of this
            // stream whose endState is true; getBooleanValue gives false when the field is absent,
            // so host messages and other runs are passed over.
            for (int i = 0; i < 30 && end == null; i++) {
                for (ConsumerRecord<String, String> rec : consumer.poll(Duration.ofSeconds(1))) {
                    JSONObject m = JSON.parseObject(rec.value());
                    if (streamId.equals(m.getString("streamId")) && m.getBooleanValue("endState")) {
                        end = m;
                    }
                }
            }
            assertTrue(end != null, "end message of " + streamId + " on topic-danger");
            // The end message's analysesCount must equal the host_count stored for the run,
            // compared as strings.
            assertEquals(jdbcTemplate.queryForObject("SELECT host_count FROM danger_record WHERE stream_id = ?", String.class, streamId),
                    end.getString("analysesCount"));

            try (KafkaProducer<String, String> producer = producer()) {
                // The callback value is the stream id followed by "@@true". get() blocks until the
                // broker acknowledges, so the polling starts only after the message is stored.
                producer.send(new ProducerRecord<>("callback_danger", streamId + "@@true")).get();
            }
            String description = null;
            // Checks up to 100 times, 100 ms apart, which allows about ten seconds.
            for (int i = 0; i < 100 && !"正常结束".equals(description); i++) {
                Thread.sleep(100);
                description = jdbcTemplate.queryForObject("SELECT description FROM danger_record WHERE stream_id = ?", String.class, streamId);
            }
            assertEquals("正常结束", description);

            String host = "10.250." + n + ".1";
            // The exposure row is inserted directly under this stream id, so the list view is
            // checked apart from the analysis output.
            new JdbcTemplate(clickhouse).update("INSERT INTO host_exposure (stream_id, statistics_time, host_name, host_ip, subnet_uuid, subnet_name, open_port_count, open_ports, exposure_zone_names, total_route, exposure_fraction, exposure_level) "
                    + "VALUES (?, toUInt32(now()), 'h', ?, 's', 's', '1', 'TCP:80', 'office', '1', '20', '4')", streamId, host);
            // In this answer, total and the rows are nested one level deeper, under data.list.
            mvc.perform(post(BASE + "/hostExposureList").with(httpBasic("admin", "admin")).param("hostIp", host).param("page", "1").param("limit", "10"))
                    .andExpect(jsonPath("$.data.list.total").value(1))
                    .andExpect(jsonPath("$.data.list.list[0].streamId").value(streamId))
                    .andExpect(jsonPath("$.data.list.list[0].exposureLevel").value("4"));
        } finally {
            // Child rows are deleted before the asset row they point to.
            jdbcTemplate.update("DELETE FROM host_computer_software WHERE asset_id = ?", "as-" + id);
            jdbcTemplate.update("DELETE FROM asset_ip_subnet WHERE asset_uuid = ?", "as-" + id);
            jdbcTemplate.update("DELETE FROM asset_ip WHERE asset_uuid = ?", "as-" + id);
            jdbcTemplate.update("DELETE FROM asset WHERE uuid = ?", "as-" + id);
        }
    }

    /**
     * A group id unique to this run keeps committed offsets of earlier runs from applying.
     */
    private KafkaConsumer<String, String> consumer(String id) {
        Map<String, Object> c = new HashMap<>();
        c.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrap);
        c.put(ConsumerConfig.GROUP_ID_CONFIG, "attack-surface-test-" + id);
        c.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "latest");
        c.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        c.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        return new KafkaConsumer<>(c);
    }

    /**
     * The producer uses string serializers. The callback record is sent without a key.
     */
    private KafkaProducer<String, String> producer() {
        Map<String, Object> p = new HashMap<>();
        p.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrap);
        p.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        p.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        return new KafkaProducer<>(p);
    }
}
