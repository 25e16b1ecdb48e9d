/*
 * Once a day, disables every enabled task whose effective end date has already passed, using the
 * task service both to list enabled tasks and to change their status.
 */
package com.valnevo.totems.business.task.job;

import com.valnevo.totems.business.task.entity.DiscoverTask;
import com.valnevo.totems.business.task.enums.DiscoverTaskStatusEnum;
import com.valnevo.totems.business.task.service.DiscoverTaskService;
import java.util.Date;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 任务失效类，每天凌晨2点执行
 */

@Component
public class TaskLoseEfficacy {
    private static final Logger log = LoggerFactory.getLogger(TaskLoseEfficacy.class);
    @Autowired
    private DiscoverTaskService discoverTaskService;


    @Scheduled(cron = "0 0 2 * * ?")
    public void loseEfficacy() {
        for (DiscoverTask task : discoverTaskService.listByStatus(DiscoverTaskStatusEnum.ENABLE.getCode())) {
            // Tasks without an end date never expire. The comparison uses the moment of the run,
            // so a task ending at 01:59 is disabled at 02:00 that day, while one ending at 03:00
            // waits for the next day's run.
            if (task.getEffectEndDate() != null && task.getEffectEndDate().before(new Date())) {
                log.info("任务已失效，禁用任务,id:{}", task.getId());
                discoverTaskService.changeStatus(String.valueOf(task.getId()), DiscoverTaskStatusEnum.DISABLE.getCode());
            }
        }
    }
}
