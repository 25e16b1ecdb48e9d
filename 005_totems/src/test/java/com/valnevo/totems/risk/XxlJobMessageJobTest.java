/*
 * Sends two plain-text messages on the xxl_job_scheduling_message Kafka topic, an unknown job name
 * and then ruleCheck, and checks through JDBC that exactly one new risk_alarm_record row of type 1
 * and mode 0 appears. The test closes open type 1 records, counts the matching rows, waits for the
 * listener, sends both messages, then polls the count until it changes.
 */
package com.valnevo.totems.risk;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Kafka xxl_job_scheduling_message (embedded Kafka of the stand-in servers): the scheduler's
 * plain text "ruleCheck" starts a risk rule check (a type 1 record of mode 0); unknown text starts
 * nothing.
 */
@SpringBootTest
class XxlJobMessageJobTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${spring.kafka.bootstrap-servers}")
    private String bootstrap;

    /**
     * Counts rule-check records of type 1 and mode 0. COUNT(*) always yields one row, so unboxing
     * the result to int has a value.
     */
    private int ruleCheckRecords() {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM risk_alarm_record WHERE type = 1 AND mode = 0", Integer.class);
    }

    @Test
    void ruleCheckMessageStartsARuleCheck() throws Exception {
        // Moves any type 1 record still at status 0 to status 1 before the baseline count is
        // taken, so the run starts with no open rule check.
        jdbcTemplate.update("UPDATE risk_alarm_record SET status = 1 WHERE type = 1 AND status = 0");
        Map<String, Object> config = new HashMap<>();
        config.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrap);
        config.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        config.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        // Builds a producer on the same bootstrap servers the application reads, with string keys
        // and values; the messages are sent without a key.
        KafkaTemplate<String, String> scheduler = new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(config));
        int before = ruleCheckRecords();
        // let the listener join its group before sending
        Thread.sleep(5000);
        // Each send blocks on get() until the broker acknowledges it, so polling starts only after
        // both messages are written.
        scheduler.send("xxl_job_scheduling_message", "no-such-job").get();
        scheduler.send("xxl_job_scheduling_message", "ruleCheck").get();
        // Polls every 100 ms for at most 300 rounds, about 30 seconds, and stops at the first
        // change of the count; the assertion then requires exactly one new record.
        for (int i = 0; i < 300 && ruleCheckRecords() == before; i++) {
            Thread.sleep(100);
        }
        assertEquals(before + 1, ruleCheckRecords());
    }
}
