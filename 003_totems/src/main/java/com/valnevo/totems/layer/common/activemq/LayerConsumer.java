/*
 * Receives map messages from a configured JMS queue, logs each one and passes it to
 * LayerDataSyncService.layerStateConsumer, which handles the layer-state update.
 */
package com.valnevo.totems.layer.common.activemq;

import com.valnevo.totems.layer.service.LayerDataSyncService;
import com.valnevo.totems.layer.service.WhaleAgencyService;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

@Component
public class LayerConsumer {

    private static final Logger log = LoggerFactory.getLogger(LayerConsumer.class);

    private static final String OK = "OK";

    @Resource
    LayerDataSyncService layerDataSyncService;

    @Resource
    WhaleAgencyService whaleAgencyService;

    /**
     * The queue name comes from spring.activemq.layerChangeQueue. Exceptions are caught here,
     * logged and rethrown, so the listener container can redeliver a failing message.
     */
    @JmsListener(destination = "${spring.activemq.layerChangeQueue}")
    public void receiveLayerStateQueue(Map<String, String> map) {
        try {
            // The map is logged before processing, so a message appears in the log even when
            // consumption then fails.
            log.info("收到日志：" + map.toString());
            //状态更新队列消费
            layerDataSyncService.layerStateConsumer(map);
        } catch (Exception e) {
            log.error("接受日志异常：", e);
            // Wrapping in an unchecked exception lets checked service exceptions leave a listener
            // method that declares none.
            throw new RuntimeException(e);
        }
    }


}
