/*
 * Recommends policies for one path task and returns an int.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.PathInfoTaskDTO;

/**
 * 按路径推荐策略
 */
public interface SdnRecommendService {

    int recommendPolicyByPathInfo(PathInfoTaskDTO task);
}
