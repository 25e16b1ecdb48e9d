package com.valnevo.totems.layer.service;

import java.util.Map;

/**
 * @desc    图层数据同步
 */
public interface LayerDataSyncService {
    /**
     * 图层状态监听回调
     */
    void layerStateConsumer(Map<String,String> map) throws Exception;



}
