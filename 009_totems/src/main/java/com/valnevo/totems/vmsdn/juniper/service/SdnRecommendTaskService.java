/*
 * Manages recommendation tasks: it saves a task given as a raw Map with its SdnRecommendRule list,
 * and deletes a task alone or with its rules. It also loads one task, pages the task list, adds
 * simulation tasks for several ids at once and reports a task's statuses as a Map.
 */
package com.valnevo.totems.vmsdn.juniper.service;

import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendRule;
import com.valnevo.totems.vmsdn.juniper.entity.SdnRecommendTask;
import com.valnevo.totems.vmsdn.juniper.vo.RecommendTaskVO;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface SdnRecommendTaskService {
    void saveTask(Map task, List<SdnRecommendRule> rules);

    void deleteTaskWithRules(int task);

    SdnRecommendTask selectTaskById(int id);

    void deleteTaskById(Integer taskId);

    PageInfo getTaskList(Integer currentPage, Integer pageSize);

    void addSimulationTask(List<Integer> taskIds);

    RecommendTaskVO getReCommendTaskById(Integer taskId);

    Map getAllStatusByTaskId(Integer taskId);
}
