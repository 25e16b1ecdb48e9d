/*
 * Declares one operation that takes a list of recommend tasks and returns an int.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.service;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.RecommendTaskDTO;

import java.util.List;

/**
 * 策略仿真任务
 */
public interface SdnSimulationTaskService {

    int addRecommendTaskList(List<RecommendTaskDTO> list);
}
