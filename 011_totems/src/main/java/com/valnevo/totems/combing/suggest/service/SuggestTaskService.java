package com.valnevo.totems.combing.suggest.service;

import com.valnevo.totems.combing.suggest.entity.mysql.PolicySuggestTaskEntity;
import com.github.pagehelper.PageInfo;

/**
 * 随流合一任务表服务
 */
public interface SuggestTaskService {
    /**
     * 随流合一任务表列表
     * @param taskName 任务名称
     * @param pageNum 页码
     * @param pageSize 每页大小
     * @return 随流合一列表
     */
    PageInfo<PolicySuggestTaskEntity> listPolicySuggestTask(String taskName, String createTimeFrom, String createTimeEnd, int pageNum, int pageSize);

    /**
     * 随流合一任务表根据id查询
     * @param id 随流合一任务表id
     * @return 随流合一任务实例
     */
    PolicySuggestTaskEntity findPolicySuggestTaskById(Integer id);
    /**
     * 随流合一任务表根据任务名称查询
     * @param taskName 随流合一任务表任务名称
     * @return 随流合一任务统计
     */
    int findPolicySuggestTaskByTaskName(String taskName);

    /**
     * 统计未完成的任务数量
     * @return 未完成的任务数量
     */
    int countPolicySuggestTaskByNoFinish();

    /**
     * 添加随流合一任务
     * @param policySuggestTask 任务
     * @return 随流合一添加影响行数
     */
    int addPolicySuggestTask(PolicySuggestTaskEntity policySuggestTask);

    /**
     * Returns one boolean for the whole id array rather than one result per id. It takes the same
     * Integer[] form that deletePolicySuggestTask takes.
     */
    boolean checkPolicySuggestTaskByRunning(Integer[] taskIds);

    /**
     * 批量删除随流合一
     * @param taskIds id...
     * @return 随流合一删除影响行数
     */
    int deletePolicySuggestTask(Integer[] taskIds);


    /**
     * 更新状态
     * @param id id
     * @param status 状态
     * @return 影响行数
     */
    int updatePolicySuggestTaskStatusById(Integer id, int status);

    /**
     * 停止的所有执行中的任务
     * @return 影响行数
     */
    int updatePolicySuggestTaskStatusToStop();

}
