/*
 * Declares the scheduling contract for patrol jobs: updating the cron expression from a cycle,
 * clearing the job after a check, and reading the current time and the stored cycle.
 */
package com.valnevo.totems.patrol.policyscore.service;

import com.valnevo.totems.patrol.policyscore.entity.Cron;
import com.valnevo.totems.patrol.policyscore.vo.CronDateVO;
import com.valnevo.totems.patrol.policyscore.vo.CycleVO;

/**
 * Update returns the resulting Cron, while getCron returns the cycle as a CycleVO.
 */
public interface PatrolJobService {

    /**
     * 根据入参修改Cron表达式
     *
     * @param cycleVO
     */
    Cron update(CycleVO cycleVO);

    /**
     * 检查后关闭job任务
     *
     */
    void cleanCron();

    /**
     * 获取当前时间
     *
     * @return
     */
    CronDateVO get();

    CycleVO getCron();
}
