/*
 * At application startup, creates the Quartz scheduler, resets report history status, and
 * registers each enabled recurring report task as a cron job in QuartzManager. One-shot tasks are
 * left out of the schedule.
 */
package com.valnevo.totems.policy.job;

import com.valnevo.totems.policy.domain.ReportTask;
import com.valnevo.totems.policy.enums.ReportTaskStatusEnum;
import com.valnevo.totems.policy.enums.ReportTaskTypeEnum;
import com.valnevo.totems.policy.job.factory.ReportTaskJob;
import com.valnevo.totems.policy.service.ReportTaskService;

import java.util.List;

import org.quartz.JobDataMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class RestartJob implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(RestartJob.class);
    @Autowired
    private ReportTaskService reportTaskService;

    @Autowired
    private QuartzManager quartzManager;

    @Autowired
    private ReportTaskJob reportTaskJob;

    @Override
    public void run(String... args) throws Exception {
        log.info("服务重启后，重新加载订阅任务");
        // Must come before any addJob call, because the scheduler field is only set here.
        quartzManager.start();
        reportTaskService.resetHistoryStatus();
        List<ReportTask> list = reportTaskService.listByStatus(ReportTaskStatusEnum.ENABLE.getCode());
        if(list == null || list.isEmpty()) {
            return;
        }
        for(ReportTask task : list) {
            // One-shot tasks are skipped because, as the warning says, their cron time has already
            // passed.
            if(task.getType().equals(ReportTaskTypeEnum.DISPOSABLE.getCode())) {
                log.warn("重启后，加载订阅任务时，该任务是立即执行，cron表达式过期，不加入队列,taskUuid:{}", task.getUuid());
                continue;
            }
            String jobName = reportTaskService.getTaskJobName(task);
            JobDataMap map = reportTaskService.getDataMapByTask(task);
            // Each job runs the ReportTaskJob class under the name ReportTaskService derives for
            // the task. addJob's boolean is ignored, so a task that fails to schedule shows up
            // only in QuartzManager's error log.
            quartzManager.addJob(jobName, reportTaskJob.getClass().getName(), task.getCron(), map);
            log.info("订阅：" + jobName);
        }
    }
}
