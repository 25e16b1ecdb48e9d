/*
 * Merges the RTs and the policies a ticket's paths produced; both take the whole task.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;

/**
 * 合并任务各路径的RT与策略
 */
public interface SdnMergeService {

    void mergeRt(RecommendTaskDTO task);

    void mergePolicy(RecommendTaskDTO task);
}
