/*
 * Wraps one Quartz scheduler that runs cron jobs looked up by name. start() obtains the scheduler
 * and installs the injected job factory. addJob, updateJob and addOrUpdateJob register a job and
 * its cron trigger, or replace the trigger. The remaining methods find a job by the same name to
 * fire, pause, resume, interrupt, delete or report on it. start() must run first, because every
 * method that reaches the scheduler field dereferences it.
 */
package com.valnevo.totems.vmsdn.vmware.job.sdndatasynctask;

import org.apache.commons.lang3.StringUtils;
import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class QuartzManager implements ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(QuartzManager.class);

    private static SchedulerFactory schedulerFactory = new StdSchedulerFactory();
    /**
     * Every job key and trigger key uses these fixed groups, so a name must be unique across all
     * jobs managed here.
     */
    private static final String JOB_DEFAULT_GROUP_NAME = "JOB_DEFAULT_GROUP_NAME";
    private static final String TRIGGER_DEFAULT_GROUP_NAME = "TRIGGER_DEFAULT_GROUP_NAME";

    private ApplicationContext applicationContext;

    private Scheduler scheduler;

    @Autowired
    private AutowiringSpringBeanJobFactory autowiringSpringBeanJobFactory;

    public void start() {
        try {
            scheduler = schedulerFactory.getScheduler();
            // From here on, Quartz builds each job instance through the injected factory instead
            // of its default one.
            scheduler.setJobFactory(autowiringSpringBeanJobFactory);
            // The scheduler is only created here and stays in standby; triggers begin firing once
            // addJob calls scheduler.start().
            log.info("初始订阅任务结束");
        } catch (SchedulerException e) {
            log.error("初始订阅任务异常", e);
            throw new RuntimeException("init scheduler failed");
        }
    }

    /**
     * 添加Job
     *
     * @param jobName
     * @param jobClass
     * @param cronExp
     * @param map
     * @return 创建成功：true / 失败 false
     */
    public boolean addJob(String jobName, String jobClass, String cronExp, JobDataMap map) {
        boolean result = false;
        // A malformed expression returns false before any Quartz object is built or the scheduler
        // is touched.
        boolean cron = CronExpression.isValidExpression(cronExp);
        if (!cron) {
            log.error("cron:{}表达式错误", cronExp);
            return result;
        }
        JobDetail jobDetail = null;
        try {
            jobDetail = JobBuilder.newJob()
                    .withIdentity(new JobKey(jobName, JOB_DEFAULT_GROUP_NAME))
                    .ofType((Class<? extends Job>) Class.forName(jobClass))
                    .build();
            // The map goes on the trigger, not the JobDetail, so a run sees it through the
            // context's merged job data map.
            Trigger trigger = TriggerBuilder.newTrigger().forJob(jobDetail).withSchedule(CronScheduleBuilder.cronSchedule(cronExp))
                    .withIdentity(new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME))
                    .usingJobData(map).build();
            // Quartz rejects a job whose key already exists. Adding an existing name therefore
            // throws, is caught, and returns false; use updateJob or addOrUpdateJob to change a
            // job.
            scheduler.scheduleJob(jobDetail, trigger);
            // This moves the scheduler out of the standby state that start() left it in.
            scheduler.start();
            result = true;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error(this.getClass().getName() + " 添加定时任务失败");
        }
        log.info("scheduler定时任务添加成功,name:{},corn:{}", jobName, cronExp);
        return result;
    }

    /**
     * 更新已存在Job的触发器
     *
     * @param jobName
     * @param cronExp
     * @param map
     * @return 更新成功：true / 失败或不存在 false
     */
    public boolean updateJob(String jobName, String cronExp, JobDataMap map) {
        boolean result = false;
        boolean cron = CronExpression.isValidExpression(cronExp);
        if (!cron) {
            log.error("cron:{}表达式错误", cronExp);
            return result;
        }
        JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
        TriggerKey triggerKey = new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME);
        try {
            // If either the job or its trigger is missing, this returns false without throwing,
            // and addOrUpdateJob treats that as a signal to add instead.
            if (scheduler.checkExists(jobKey) && scheduler.checkExists(triggerKey)) {
                JobDetail jobDetail = scheduler.getJobDetail(jobKey);
                // The new trigger reuses the old trigger key, so rescheduleJob swaps it in place:
                // the cron expression and map change, and the stored JobDetail is kept.
                Trigger newTrigger = TriggerBuilder.newTrigger().forJob(jobDetail).withSchedule(CronScheduleBuilder.cronSchedule(cronExp))
                        .withIdentity(new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME))
                        .usingJobData(map).build();
                scheduler.rescheduleJob(triggerKey, newTrigger);
                result = true;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            log.error("修改定时任务异常,name:{}", jobKey.getName());
        }
        return result;
    }

    /**
     * 添加或者更新JOB
     *
     * @param jobName
     * @param jobClass
     * @param cronExp
     * @param map
     * @return 更新或添加成功：true / 失败 false
     */
    public boolean addOrUpdateJob(String jobName, String jobClass, String cronExp, JobDataMap map) {
        // updateJob returns false alike for a bad cron, a missing job or trigger, or an error, so
        // every one of these falls through to addJob. A brand-new name, for example, fails the
        // existence check and gets added.
        boolean result = updateJob(jobName, cronExp, map);
        if (!result) {
            // If the job exists but its trigger does not, addJob also fails on the duplicate job
            // key, and false is returned.
            result = addJob(jobName, jobClass, cronExp, map);
        } else {
            log.info("scheduler定时任务更新成功,name:{},corn:{}", jobName, cronExp);
        }
        return result;
    }

    /**
     * 删除JOB
     * 结束触发器
     * 删除Job明细
     *
     * @param jobName
     * @return 删除成功：true / 失败 false
     */
    public boolean deleteJob(String jobName) {
        boolean result = false;
        // Null or whitespace-only names return false before the scheduler is touched.
        if (StringUtils.isBlank(jobName)) {
            log.warn("删除订阅Job时，jobName为空");
            return result;
        }

        JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
        try {
            if (scheduler.checkExists(jobKey)) {
                // Quartz's deleteJob also removes the job's triggers, so no separate trigger
                // cleanup is needed.
                result = scheduler.deleteJob(jobKey);
            } else {
                log.warn("删除订阅job时，jobName不存在, name:{}", jobKey.getName());
            }


        } catch (SchedulerException e) {
            log.error(e.getMessage(), e);
            log.error("删除订阅Job失败");
        }
        return result;
    }

    /**
     * 立即执行
     *
     * @param jobName
     * @throws SchedulerException
     */
    public boolean nowAction(String jobName, JobDataMap map) throws SchedulerException {
        boolean result = false;
        JobKey jobKey = null;
        TriggerKey triggerKey = null;
        try {
            jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
            triggerKey = new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME);
            // If either key is missing, nothing fires, yet the method still returns true; only a
            // thrown exception signals failure.
            if ((scheduler.checkExists(jobKey) && scheduler.checkExists(triggerKey))) {
                // Fires one immediate run outside the cron schedule, passing map as that run's
                // data.
                scheduler.triggerJob(jobKey, map);
            }
        } catch (Exception e) {
            log.error("立即执行出现异常", e);
            // Unlike the other methods, this one rethrows errors after logging them instead of
            // reducing them to a return value.
            throw e;
        }
        result = true;
        return result;
    }

    /**
     * 暂停订阅
     *
     * @param jobName
     */
    public void pauseJob(String jobName) {
        JobKey jobKey = new JobKey(jobName, QuartzManager.JOB_DEFAULT_GROUP_NAME);
        try {
            // Pausing stops the cron firings until resumeJob is called with the same name.
            // Scheduler errors here and in resumeJob are only printed, so callers get no failure
            // signal.
            scheduler.pauseJob(jobKey);
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复订阅
     *
     * @param jobName
     */
    public void resumeJob(String jobName) {
        JobKey jobKey = JobKey.jobKey(jobName, QuartzManager.JOB_DEFAULT_GROUP_NAME);
        try {
            scheduler.resumeJob(jobKey);
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 中断订阅
     *
     * @param jobName
     */
    public void interruptJob(String jobName) {
        JobKey jobKey = JobKey.jobKey(jobName, QuartzManager.JOB_DEFAULT_GROUP_NAME);
        try {
            // Quartz interrupts only running instances whose class implements InterruptableJob.
            // For any other class it throws UnableToInterruptJobException, which is printed here.
            scheduler.interrupt(jobKey);
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取job运行状态
     * (下面的返回值) {
     * NORMAL //正常状态
     * PAUSED // 订阅暂停
     * COMPLETE // 已经结束
     * ERROR //出现错误
     * BLOCKED //订阅阻塞
     * NONE  //订阅不存在
     * <p>
     * }
     *
     * @param name
     * @return 返回值 NORMAL/PAUSED/COMPLETE/ERROR/BLOCKED/NONE
     */
    public String getJobState(String name) {
        TriggerKey triggerKey = new TriggerKey(name, QuartzManager.TRIGGER_DEFAULT_GROUP_NAME);
        try {
            // Reports the trigger's state, not the job's. A name with no trigger yields NONE,
            // while a scheduler error yields an empty string.
            return scheduler.getTriggerState(triggerKey).name();
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
