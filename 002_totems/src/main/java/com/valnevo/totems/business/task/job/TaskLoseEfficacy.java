package com.valnevo.totems.business.task.job;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 任务失效类，每天凌晨2点执行
 */

@Component
public class TaskLoseEfficacy {
    private static final Logger log = LoggerFactory.getLogger(TaskLoseEfficacy.class);


    /**
     * Six fields, starting with seconds: this fires at 02:00:00 every day.
     */
    @Scheduled(cron = "0 0 2 * * ?")
    public void loseEfficacy() {
    }
}
