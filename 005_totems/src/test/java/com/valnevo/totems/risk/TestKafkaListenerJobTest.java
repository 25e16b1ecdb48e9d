package com.valnevo.totems.risk;

import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * TestKafkaBean (embedded Kafka of the stand-in servers): a JSON list sent as text to someTopic2
 * reaches the listener as the list it declares, so both items are printed.
 */
@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class TestKafkaListenerJobTest {

    @Value("${spring.kafka.bootstrap-servers}")
    private String bootstrap;

    @Test
    void someTopic2GetsBothItemsOfAList(CapturedOutput output) throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrap);
        config.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        config.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, StringSerializer.class);
        KafkaTemplate<String, String> sender = new KafkaTemplate<>(new DefaultKafkaProducerFactory<>(config));
        String tag = UUID.randomUUID().toString().substring(0, 8);
        String expected = "list:[" + tag + "-a, " + tag + "-b]";
        // sent again until the listener, which reads from the latest offset once it has joined its group, prints it
        for (int i = 0; i < 60 && !output.getOut().contains(expected); i++) {
            sender.send("someTopic2", "[\"" + tag + "-a\",\"" + tag + "-b\"]").get();
            Thread.sleep(1000);
        }
        assertTrue(output.getOut().contains(expected));
    }
}
