package com.valnevo.totems.zhongxin.service;

/**
 * 检查工单列表是否完成
 *
 */
public interface ResultCheckingService {

    /**
     * 检查工单列表是否结束
     */
    int check();
}
