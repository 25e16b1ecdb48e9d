/*
 * Runs a nightly cleanup of report-subscription history through ReportTaskService, then records a
 * business log entry saying the cleanup succeeded.
 */
package com.valnevo.totems.policy.job;

import com.valnevo.data.totems.log.client.LogClientSimple;
import com.valnevo.data.totems.log.common.enums.BusinessLogType;
import com.valnevo.data.totems.log.common.enums.LogLevel;
import com.valnevo.totems.policy.service.ReportTaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class RemoveBeforHistory {

    private static final Logger log = LoggerFactory.getLogger(RemoveBeforHistory.class);
    @Autowired
    private ReportTaskService reportTaskService;

    @Autowired
    private LogClientSimple logClientSimple;

    /**
     * Spring cron with a seconds field (second 0, minute 0, hour 1, every day from day 1), so it
     * runs daily at 01:00. The business log is only written if removeBeforOneMonth returns without
     * throwing.
     */
    @Scheduled(cron = "0 0 1 1/1 * ? ")
    public void remove(){
        log.info("定时删除每条订阅任务30条历史之前开始");
        reportTaskService.removeBeforOneMonth();
        logClientSimple.addBusinessLog(LogLevel.INFO.getId(), BusinessLogType.REPORT_MANAGE.getId(), "报表订阅文件定时清理成功");
        log.info("定时删除每条订阅任务30条历史之前结束");
    }

}
