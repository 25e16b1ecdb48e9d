/*
 * Builds Quartz cron expressions from weekday and time settings and manages jobs on an injected
 * Quartz Scheduler. The two cron builders produce strings in the form addOrUpdateJob accepts, and
 * that method either registers a new job or replaces the trigger of an existing one. A job and its
 * trigger always share the same name and group, so deletejobByKey and nowAction can find the
 * trigger from the job name alone.
 */
package com.valnevo.totems.common.schedule.task;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TopologyQuartzUtil {
    private static final Logger logger = LoggerFactory
            .getLogger(TopologyQuartzUtil.class);

    /**
     * Used when addOrUpdateJob gets a null jobGroup, and the only group nowAction looks in.
     */
    private static final String JOB_DEFAULT_GROUP_NAME = "JOB_DEFAULT_GROUP_NAME";

    @Autowired
    private Scheduler scheduler;

    /**
     * 根据具体某天时间(包含时分)获取cron表达式
     *
     * @param weekStr 周几：多天可用逗号隔开，0表示每天
     * @param timeStr xx:xx
     * @return cron表达式
     */
    private String getCronStrByWeekTime(String weekStr, String timeStr) {
        // timeStr must look like "08:30", which gives hour 8 and minute 30. Without a colon the
        // code throws ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        String[] times = timeStr.split(":");
        Integer hour = Integer.valueOf(times[0]);
        Integer minute = Integer.valueOf(times[1]);
        String[] weeks = weekStr.split(",");
        String cron = "";
        for (String week : weeks) {

            // A "0" makes the result daily as soon as the loop reaches it and discards any days
            // already collected, so "1,0" with "08:30" gives "0 30 8 * * ?".
            if (week.equals("0")) {
                return "0 " + minute + " " + hour + " * * ?";
            }

            // Values outside 0–7 reach the default case and are dropped.
            Integer weekInt = Integer.valueOf(week);

            switch (weekInt) {
                case 1:
                    cron += "MON,";
                    break;
                case 2:
                    cron += "TUE,";
                    break;
                case 3:
                    cron += "WED,";
                    break;
                case 4:
                    cron += "THU,";
                    break;
                case 5:
                    cron += "FRI,";
                    break;
                case 6:
                    cron += "SAT,";
                    break;
                case 7:
                    cron += "SUN,";
                    break;
                default:
                    break;
            }

        }
        // Strips the trailing comma. If no value in 1–7 was given, cron is empty and substring(0,
        // -1) throws StringIndexOutOfBoundsException.
        cron = cron.substring(0, cron.length() - 1);
        // Quartz needs '?' in the day-of-month field when day-of-week is set, so "1,3" with
        // "08:30" gives "0 30 8 ? * MON,WED".
        return "0 " + minute + " " + hour + " ? * " + cron;

    }

    /**
     * 根据具体某天时间(包含时分)获取cron表达式
     *
     * @param weekStr 周一到周日：多天可用逗号隔开
     * @param hour    时
     * @param minute  分
     * @return cron表达式
     */
    public String getCronStrBy(String weekStr, String hour, String minute) {
        String cron = "";
        // With no week days the schedule is daily. A null minute becomes 0 and a null hour becomes
        // "*", so a null hour with minute "15" gives "0 15 * * * ?", which fires at minute 15 of
        // every hour.
        if (weekStr == null || "".equals(weekStr)) {
            return "0 " + (minute == null ? 0 : minute) + " " + (hour == null ? "*" : hour) + " * * ?";
        }
        String[] weeks = weekStr.split(",");
        for (String week : weeks) {

            // Unlike in getCronStrByWeekTime, "0" has no special meaning here and is dropped like
            // any other value outside 1–7.
            Integer weekInt = Integer.valueOf(week);

            switch (weekInt) {
                case 1:
                    cron += "MON,";
                    break;
                case 2:
                    cron += "TUE,";
                    break;
                case 3:
                    cron += "WED,";
                    break;
                case 4:
                    cron += "THU,";
                    break;
                case 5:
                    cron += "FRI,";
                    break;
                case 6:
                    cron += "SAT,";
                    break;
                case 7:
                    cron += "SUN,";
                    break;
                default:
                    break;
            }

        }
        // Same trailing-comma strip, and the same exception when no valid day remains.
        cron = cron.substring(0, cron.length() - 1);
        // For example, weekStr "7", hour "22" and minute "0" give "0 0 22 ? * SUN".
        return "0 " + (minute == null ? 0 : minute) + " " + (hour == null ? "*" : hour) + " ? * " + cron;

    }

    /**
     * 通用添加更新任务
     *
     * @param cronStr
     * @param interval
     * @param delayMinute
     * @param jobClass
     * @param jobGroup
     * @param jobName
     * @throws SchedulerException
     */
    public void addOrUpdateJob(String cronStr, String interval, int delayMinute, Class<? extends Job> jobClass, String jobGroup, String jobName) throws SchedulerException {
        // With a null jobName the job's simple class name is used, and that name also becomes the
        // trigger name.
        if (jobName == null) {
            jobName = jobClass.getSimpleName();
        }
        if (jobGroup == null) {
            jobGroup = JOB_DEFAULT_GROUP_NAME;
        }
        Trigger cronTrigger = null;
        Date triggerStartTime = new Date();
        // A positive delay holds back the first firing, so 5 means no fire before now plus 5
        // minutes. Zero or a negative value starts the trigger now.
        if (delayMinute > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, delayMinute);
            triggerStartTime = calendar.getTime();
        }
        TriggerKey triggerKey = TriggerKey.triggerKey(jobName, jobGroup);
        // Exactly one of cronStr and interval must be non-null. If both or neither are set, the
        // code reaches the else branch and throws SchedulerException.
        if (null != cronStr && null == interval) {
            CronScheduleBuilder cronScheduleBuilder = CronScheduleBuilder
                    .cronSchedule(cronStr);
            // Firings missed while the scheduler could not run are skipped, and the trigger waits
            // for its next cron time.
            cronScheduleBuilder = cronScheduleBuilder
                    .withMisfireHandlingInstructionDoNothing();
            TriggerBuilder<CronTrigger> triggerBuilder = TriggerBuilder.newTrigger()
                    .withSchedule(cronScheduleBuilder).withIdentity(triggerKey)
                    .startAt(triggerStartTime);
            cronTrigger = triggerBuilder.build();
        } else if (null == cronStr && null != interval) {
            // interval is a whole number of minutes given as text, so "30" repeats every 30
            // minutes without end.
            Integer intervalMinutes = Integer.valueOf(interval);
            TriggerBuilder<SimpleTrigger> simpleTrigger = TriggerBuilder
                    .newTrigger()
                    .withIdentity(triggerKey)
                    .startAt(triggerStartTime)
                    .withSchedule(
                            SimpleScheduleBuilder.simpleSchedule()
                                    .withIntervalInMinutes(intervalMinutes)
                                    .repeatForever());
            cronTrigger = simpleTrigger.build();
        } else {
            String errMsg = "添加自动任务" + jobName + "失败，表达式(" + cronStr
                    + ")或间隔时间(" + interval + ")配置错误！";
            logger.error(errMsg);
            throw new SchedulerException(errMsg);
        }
        JobKey jobKey = new JobKey(jobName, jobGroup);
        // Whether this lookup finds a job decides between a first registration and a replacement.
        JobDetail jobDetail = scheduler.getJobDetail(jobKey);
        if (null == jobDetail) {
            jobDetail = JobBuilder.newJob(jobClass).withIdentity(jobKey)
                    .build();
            scheduler.scheduleJob(jobDetail, cronTrigger);
            logger.info("添加任务 " + jobName + " 表达式(" + cronStr + ") 间隔分钟("
                    + interval + ")");
        } else {
            Set<Trigger> triggerSet = new HashSet<Trigger>();
            triggerSet.add(cronTrigger);
            // With replace set to true, the stored job and its triggers are swapped for these. The
            // existing JobDetail is reused, so a different jobClass passed on an update does not
            // take effect.
            scheduler.scheduleJob(jobDetail, triggerSet, true);
            logger.info("更新任务 " + jobName + " 表达式(" + cronStr + ") 间隔分钟("
                    + interval + ")");
        }

    }

    /**
     * 通过任务名和组名删除任务
     *
     * @param jobName
     * @param jobGroup
     * @throws SchedulerException
     */
    public void deletejobByKey(String jobName, String jobGroup)
            throws SchedulerException {
        TriggerKey triggerKey = TriggerKey.triggerKey(jobName, jobGroup);
        // Only the trigger is looked up, which works because addOrUpdateJob gives the trigger the
        // job's own name and group.
        if (scheduler.checkExists(triggerKey)) {
            scheduler.pauseTrigger(triggerKey); // 停止触发器
            // Jobs built in addOrUpdateJob are not durable, so Quartz also deletes the job once
            // this, its only trigger, is removed.
            scheduler.unscheduleJob(triggerKey); // 移除触发器
            logger.info("删除任务 " + jobName);
        }

    }

    /**
     * Fires the job once right away, with map added as job data, apart from its regular schedule.
     */
    public void nowAction(String jobName, JobDataMap map) throws SchedulerException {
        TriggerKey triggerKey;
        JobKey jobKey;
        try {
            // Only the default group is searched, so jobs added with an explicit jobGroup cannot
            // be run from here.
            triggerKey = TriggerKey.triggerKey(jobName, JOB_DEFAULT_GROUP_NAME);
            jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);

            // Requires both the job and its trigger, which means the job must still be scheduled.
            if (scheduler.checkExists(jobKey) && scheduler.checkExists(triggerKey)) {
                scheduler.triggerJob(jobKey, map);
            } else {
                throw new RuntimeException("定时任务不存在：" + jobName);
            }
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged, and this includes the
            // RuntimeException for a missing job.
            logger.error("立即执行出现异常", e);
            throw e;
        }
    }

}
