/*
 * After Spring Boot finishes starting, re-registers every enabled discovery task with the Quartz
 * manager so cron schedules stored as tasks survive a restart. It starts the manager first, then
 * loads enabled tasks, skips one-time tasks and adds each remaining one under the job name and
 * data map the task service derives.
 */
package com.valnevo.totems.business.task.job;

import com.valnevo.totems.business.task.entity.DiscoverTask;
import com.valnevo.totems.business.task.enums.DiscoverTaskStatusEnum;
import com.valnevo.totems.business.task.enums.DiscoverTaskTypeEnum;
import com.valnevo.totems.business.task.job.factory.DiscoverTaskJob;
import com.valnevo.totems.business.task.service.DiscoverTaskService;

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
    private DiscoverTaskService discoverTaskService;
    @Autowired
    private QuartzManager quartzManager;
    @Autowired
    private DiscoverTaskJob discoverTaskJob;
    @Override
    public void run(String... args) throws Exception {
        log.info("服务重启后，重新加载订阅任务");
        // Must precede addJob below, which needs the scheduler this call creates.
        quartzManager.start();
        List<DiscoverTask> list = discoverTaskService.listByStatus(DiscoverTaskStatusEnum.ENABLE.getCode());
        if (list == null || list.isEmpty()) {
            return;
        }
        for (DiscoverTask task : list) {
            // 生效的任务中，一次性任务不加入调度队列，其余任务加入调度队列
            if (task.getType().equals(DiscoverTaskTypeEnum.DISPOSABLE.getCode())){
                log.warn("重启后，加载发现任务时，该任务是立即执行，cron表达式过期，不加入队列,discoverTaskUuid:{}", task.getUuid());
                continue;
            }

            String jobName = discoverTaskService.getTaskJobName(task);
            JobDataMap map = discoverTaskService.getDataMapByTask(task);
            // Only the bean's class name is passed; Quartz builds fresh job instances through the
            // autowiring factory. addJob's result is not checked, so a failed task is only logged
            // inside addJob.
            quartzManager.addJob(jobName,discoverTaskJob.getClass().getName(), task.getCron(), map);
            log.info("订阅：" + jobName );
        }
    }
}
