/*
 * Receives risk-change messages as string maps from the ActiveMQ queue named by the
 * spring.activemq.riskChangeQueue property. Each map is logged and then passed to
 * RiskDataSyncService.riskBasicConsumer.
 */
package com.valnevo.totems.basic.common.activemq;

import com.valnevo.totems.basic.service.RiskDataSyncService;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

/**
 * 类描述：activemq消息监听
 */
@Component
public class RiskConsumer {

    private static Logger log = LoggerFactory.getLogger(RiskConsumer.class);

    @Resource
    RiskDataSyncService riskDataSyncService;

    /**
     * 接收风险变更消息，交给数据同步服务处理
     *
     * @param map
     */
    @JmsListener(destination = "${spring.activemq.riskChangeQueue}")
    public void receiveLayerStateQueue(Map<String, String> map) {
        // Any exception from logging or the sync service is caught and logged here, so it never
        // reaches the JMS listener container.
        try {
            // 处理消息
            log.info("收到日志：" + map.toString());
            riskDataSyncService.riskBasicConsumer(map);
        } catch (Exception e) {
            log.error("接受日志异常：", e);
        }
    }
}
