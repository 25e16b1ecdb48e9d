/*
 * Listens on the ActiveMQ queue named by spring.activemq.combingChangeQueue, using the
 * queueListenerContainerFactory bean. Each message arrives as a String map, is logged and is
 * handed to CombingDataSyncService.combingBasicConsumer.
 */
package com.valnevo.totems.combing.hit.common.activemq;

import com.valnevo.totems.combing.hit.service.CombingDataSyncService;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

/**
 * 消费配置变更消息
 */
@Component
public class CombingConsumer {

    private static Logger log = LoggerFactory.getLogger(CombingConsumer.class);

    @Resource
    CombingDataSyncService combingDataSyncService;


    @JmsListener(destination = "${spring.activemq.combingChangeQueue}", containerFactory = "queueListenerContainerFactory")
    public void receiveLayerStateQueue(Map<String, String> map) {
        // Any exception from the sync service is caught and logged here, so the listener method
        // returns normally and the container never sees the failure.
        try {
            log.info("收到日志：" + map.toString());
            combingDataSyncService.combingBasicConsumer(map);
        } catch (Exception e) {
            log.error("接受日志异常：", e);
        }
    }


}
