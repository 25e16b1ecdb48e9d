package com.valnevo.totems.combing.hit.service;

import java.util.Map;

/**
 * <p>Title:CombingDataSyncService.java </p>
 * <p>Description: 数据同步 </p>
 */
public interface CombingDataSyncService {
    /**
     * Declares throws Exception, so every caller must catch or propagate it.
     */
    void combingBasicConsumer(Map<String, String> header) throws Exception;

}
