/*
 * Spring Kafka listener component that writes each message from three topics to standard output,
 * labelled by topic.
 */
package com.valnevo.totems.risk.danger.dto;

import java.util.List;

import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;

@Component
public class TestKafkaBean {
    @KafkaListener(topics = "someTopic")
    public void processMessage(String content) {
        System.out.println("TestKafkaBean:" + content);
    }
    @KafkaListener(topics = "callback_test")
    public void callback(String content) {
        System.out.println("callback_test:" + content);
    }
    /**
     * The named container factory, which the Spring context must supply, delivers this payload as
     * a list of strings rather than one string.
     */
    @KafkaListener(topics = "someTopic2", containerFactory = "jsonKafkaListenerContainerFactory")
    public void processMessage2(List<String> obj) {
        System.out.println("list:" + obj);
    }
}
