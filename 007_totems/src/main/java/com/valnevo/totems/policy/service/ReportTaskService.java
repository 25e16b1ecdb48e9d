package com.valnevo.totems.policy.service;

import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.policy.domain.ReportCondition;
import com.valnevo.totems.policy.domain.ReportHistory;
import com.valnevo.totems.policy.domain.ReportTask;
import com.valnevo.totems.policy.dto.ReportHistoryListDTO;
import com.valnevo.totems.policy.dto.ReportTaskListDTO;
import com.valnevo.totems.policy.vo.ReportTaskVO;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.sql.Timestamp;
import java.util.List;

import org.quartz.JobDataMap;

/**
 * @desc 报表任务管理接口
 */public interface ReportTaskService {


    /**
     * 新增report task
     * @param task
     * @return
     */
    ResultRO<ReportTask> insertTask(ReportTaskVO task);

    /**
     * 删除report task
     * @param ids
     * @return
     */
    ResultRO deleteTask(String ids);

    /**
     * 改变status，并处理定时器
     * @param ids
     * @param status
     * @return
     */
    ResultRO changeStatus(String ids, int status);

    /**
     * 分页查询
     * @param keyword
     * @param pageNo
     * @param pageSize
     * @return
     */
    PageInfo<ReportTaskListDTO> listPage(String keyword, Integer pageNo, Integer pageSize);

    /**
     * 执行记录分页查询，history
     * @param taskUuid
     * @param pageNo
     * @param pageSize
     * @return
     */
    PageInfo<ReportHistoryListDTO> listPageByHistory(String taskUuid, Integer pageNo, Integer pageSize);

    /**
     * Deletes execution history records by their comma-separated ids. This is separate from
     * deleteTask, which removes report tasks.
     */
    ResultRO deleteHistory(String ids);

    /**
     * 按照状态批量查询
     * @param status
     * @return
     */
    List<ReportTask> listByStatus(Integer status);

    /**
     * 查询报表条件 通过taskUuid
     * @param taskUuid
     * @return
     */
    List<ReportCondition> listReportConditonByTaskUuid(String taskUuid);

    /**
     * 获取Map，传递参数用
     * @param task
     * @return
     */
    JobDataMap getDataMapByTask(ReportTask task);

    /**
     * 从task上获取定时器名称
     * @param task
     * @return
     */
    String getTaskJobName(ReportTask task);

    /**
     * 新增危险条件自检后的历史记录
     * @param history
     * @return
     */
    int insertHistory(ReportHistory history);

    /**
     * 修改上次执行时间
     * @param reportUuid
     * @param lastRunTime
     * @return
     */
    int updateLastRunTime(String reportUuid, Timestamp lastRunTime);

    /**
     * 修改history 状态
     * @param history
     */
    void updateHistoryStatus(ReportHistory history);

    /**
     * 将下载中和待生成的报表改为失败状态，并提示失败原因。
     */
    void resetHistoryStatus();

    /**
     * 通过uuid 查询历史报表
     * @param uuid
     * @return
     */
    ReportHistory getHistoryByUuid(String uuid);

    /**
     * 通过taskuuid 查询最新一次的报表任务
     * @param taskUuid
     * @return
     */
    ReportHistory getLastHistoryByTaskUuid(String taskUuid);

    /**
     * 单次执行按钮
     * @param uuid
     * @return
     */
    ResultRO nowAction(String uuid);

    /**
     * 获取task详情
     * @param uuid
     * @return
     */
    ResultRO<JSONObject> getTaskDetailByUuid(String uuid);

    /**
     * Updates an existing task from a ReportTaskVO, the same input type that insertTask takes.
     * Status changes and their timers go through changeStatus instead. A condition pruned of
     * deleted zones during export is saved through updateConditionBySelfCheck.
     */
    ResultRO updateTask(ReportTaskVO reportTask);

    /**
     * 删除超过一个月的报表
     */
    void removeBeforOneMonth();

    /**
     * 因报表订阅条件自检时，发现有删除的域，从报表条件中清除不存在域参数后，更新任务条件
     * @param condition
     */
    void updateConditionBySelfCheck(ReportCondition condition);
}
