package com.valnevo.totems.basic.service;

import java.util.Map;

/**
 * 风险数据处理
 */
public interface RiskDataSyncService {
    /**
     * 消费者处理
     * @param content
     * @throws Exception
     */
    void riskBasicConsumer(Map<String, String> content) throws Exception;

}
