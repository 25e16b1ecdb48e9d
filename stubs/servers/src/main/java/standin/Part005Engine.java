// Stand-in plumbing shared by the two outside analysis engines that 005_totems feeds (Part005AlarmEngine,
// Part005DangerEngine): one consumer thread on a Kafka topic (plain kafka-clients; this program has no
// spring-kafka), a producer for the callback, and inserts into ClickHouse over HTTP (127.0.0.1:8123, database
// default) in JSONEachRow.
package standin;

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

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class Part005Engine {

    private static final String KAFKA = "127.0.0.1:9092";
    private static final String CLICKHOUSE = "http://127.0.0.1:8123/";

    protected final Logger log = LoggerFactory.getLogger(getClass());

    private final HttpClient http = HttpClient.newHttpClient();
    private final String topic;
    private final String group;
    private KafkaConsumer<String, String> consumer;
    private KafkaProducer<String, String> producer;

    Part005Engine(String topic, String group) {
        this.topic = topic;
        this.group = group;
    }

    /** Handles one message of the topic. */
    abstract void onMessage(String content);

    @PostConstruct
    public void start() {
        Map<String, Object> c = new HashMap<>();
        c.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, KAFKA);
        c.put(ConsumerConfig.GROUP_ID_CONFIG, group);
        c.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
        c.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        c.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, StringDeserializer.class);
        Map<String, Object> p = new HashMap<>();
        p.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, KAFKA);
        p.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        p.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        consumer = new KafkaConsumer<>(c);
        producer = new KafkaProducer<>(p);
        Thread worker = new Thread(() -> {
            try {
                consumer.subscribe(List.of(topic));
                while (!Thread.currentThread().isInterrupted()) {
                    for (ConsumerRecord<String, String> rec : consumer.poll(Duration.ofSeconds(1))) {
                        try {
                            onMessage(rec.value());
                        } catch (RuntimeException e) {
                            log.error(topic + ": message failed: " + rec.value(), e);
                        }
                    }
                }
            } catch (WakeupException e) {
                // stopping
            } catch (RuntimeException e) {
                log.error(topic + " consumer stopped", e);
            } finally {
                consumer.close();
            }
        }, group);
        worker.setDaemon(true);
        worker.start();
    }

    @PreDestroy
    public void stop() {
        consumer.wakeup();
        producer.close(Duration.ofSeconds(2));
    }

    void send(String callbackTopic, String value) {
        producer.send(new ProducerRecord<>(callbackTopic, value));
    }

    void insert(String table, List<JSONObject> rows) {
        StringBuilder body = new StringBuilder();
        for (JSONObject r : rows) {
            body.append(r.toJSONString()).append('\n');
        }
        String query = URLEncoder.encode("INSERT INTO default." + table + " FORMAT JSONEachRow", StandardCharsets.UTF_8);
        try {
            HttpResponse<String> res = http.send(HttpRequest.newBuilder(URI.create(CLICKHOUSE + "?query=" + query))
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() != 200) {
                log.error("{} insert failed: {} {}", table, res.statusCode(), res.body());
            }
        } catch (Exception e) {
            log.error(table + " insert failed", e);
        }
    }
}
