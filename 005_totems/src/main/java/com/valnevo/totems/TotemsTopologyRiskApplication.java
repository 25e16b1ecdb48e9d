/*
 * Starts the Spring application and then sends one startup text to each of three Kafka topics. It
 * also provides a RestTemplate built from the auto-configured builder, and a Kafka listener
 * factory that adds a JSON message converter to the standard Boot settings. Listeners on those
 * topics, including the scheduling listener in this document, receive the startup texts once the
 * context is running.
 */
package com.valnevo.totems;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.kafka.ConcurrentKafkaListenerContainerFactoryConfigurer;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.kafka.config.ConcurrentKafkaListenerContainerFactory;
import org.springframework.kafka.core.ConsumerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.converter.StringJsonMessageConverter;
import org.springframework.web.client.RestTemplate;

@SpringBootApplication
public class TotemsTopologyRiskApplication {

    @Autowired
    private RestTemplateBuilder restTemplateBuilder;

    @Bean
    public RestTemplate restTemplate() {
        return restTemplateBuilder.build();
    }

    // Listeners on this factory get their JSON text read into the type they declare (someTopic2's list).
    @Bean
    public ConcurrentKafkaListenerContainerFactory<Object, Object> jsonKafkaListenerContainerFactory(
            ConcurrentKafkaListenerContainerFactoryConfigurer configurer, ConsumerFactory<Object, Object> consumerFactory) {
        ConcurrentKafkaListenerContainerFactory<Object, Object> factory = new ConcurrentKafkaListenerContainerFactory<>();
        // Running the Boot configurer first gives this factory the same consumer settings as the
        // default factory, so the converter set next is the only difference.
        configurer.configure(factory, consumerFactory);
        factory.setMessageConverter(new StringJsonMessageConverter());
        return factory;
    }

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(TotemsTopologyRiskApplication.class, args);
        // The template is taken from the started context because main is static and cannot use
        // injected fields.
        KafkaTemplate kafkaTemplate = context.getBean(KafkaTemplate.class);
        kafkaTemplate.send("topic-danger", "攻击面计算 start-启动初始队列");
        kafkaTemplate.send("topic-alarm", "域间风险分析 start-启动初始队列");
        // The scheduling listener matches none of its commands against this text, so it only
        // writes a debug log for it.
        kafkaTemplate.send("xxl_job_scheduling_message", "xxl job 定时任务 start-启动初始队列");
    }
}
