/*
 * Wraps one Quartz scheduler whose jobs are addressed only by a job name. Each job sits under that
 * name in a fixed job group and has one cron trigger with the same name in a fixed trigger group,
 * and the caller's JobDataMap rides on that trigger. start() must run before any other method,
 * because it is what creates the scheduler and installs the Spring-aware job factory. The add,
 * update, delete and trigger methods report the outcome as a boolean and log scheduler errors
 * rather than rethrowing them.
 */
package com.valnevo.totems.policy.job;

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
@Scope(value="singleton")
public class QuartzManager  implements ApplicationContextAware {
    private static final Logger log = LoggerFactory.getLogger(QuartzManager.class);
    private static SchedulerFactory schedulerFactory = new StdSchedulerFactory();
    private static final String JOB_DEFAULT_GROUP_NAME = "JOB_DEFAULT_GROUP_NAME";
    private static final String TRIGGER_DEFAULT_GROUP_NAME = "TRIGGER_DEFAULT_GROUP_NAME";
    private ApplicationContext applicationContext;

    /**
     * Null until start() runs, and every job method dereferences it.
     */
    private Scheduler scheduler;

    @Autowired
    private AutowiringSpringBeanJobFactory autowiringSpringBeanJobFactory;

    public void start() {
        try {
            scheduler = schedulerFactory.getScheduler();
            scheduler.setJobFactory(this.autowiringSpringBeanJobFactory);
            log.info("初始订阅任务结束");
        } catch (SchedulerException e) {
            log.error("初始订阅任务异常", e);
            // Failure is fatal: RestartJob calls start() at boot, so this unchecked exception
            // surfaces from its run().
            throw new RuntimeException("init scheduler failed");
        }
    }

    /**
     * Returns false without touching the scheduler when the cron is invalid. Other failures are
     * logged and also give false, such as a jobClass that can't be loaded or isn't a Job, or a
     * name already stored, since Quartz refuses a duplicate job key.
     */
    public boolean addJob(String jobName, String jobClass, String cronExp, JobDataMap map) {
        boolean result = false;
        if(!CronExpression.isValidExpression(cronExp)) {
            log.error("cron:{}表达式错误", cronExp);
            return result;
        }
        try {
            JobDetail jobDetail = JobBuilder.newJob().withIdentity(new JobKey(jobName, JOB_DEFAULT_GROUP_NAME))
                    .ofType(Class.forName(jobClass).asSubclass(Job.class))
                    .build();

            // The job data is attached to the trigger rather than the job detail, so updateJob
            // replaces it whenever it builds a new trigger.
            Trigger trigger = TriggerBuilder.newTrigger()
                    .forJob(jobDetail)
                    .withSchedule(CronScheduleBuilder.cronSchedule(cronExp))
                    .withIdentity(new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME))
                    .usingJobData(map)
                    .build();
            scheduler.scheduleJob(jobDetail, trigger);
            // 启动
            scheduler.start();
            result = true;
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            log.error(this.getClass().getName() + " 添加定时任务失败");
        }
        return result;
    }

    /**
     * 修改一个定时任务
     *
     * @param jobName [任务名称]
     * @param cronExp [表达式]
     * @return boolean [true表示正常，false不正常]
     */
    @SuppressWarnings("static-access")
    public boolean updateJob(String jobName,String cronExp, JobDataMap map) {
        boolean result = false;
        if(!CronExpression.isValidExpression(cronExp)) {
            log.error("cron:{}表达式错误", cronExp);
            return result;
        }
        JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
        TriggerKey triggerKey = new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME);
        try {
            // If either the job or its same-named trigger is missing, the method returns false,
            // and addOrUpdateJob takes that as the signal to add the job instead.
            if(!scheduler.checkExists(jobKey) || !scheduler.checkExists(triggerKey)) {
                log.warn("从scheduler中查找job失败, name:{}，将该job重新添加", jobName);
                return result;
            }
            JobDetail jobDetail = scheduler.getJobDetail(jobKey);
            Trigger newTrigger = TriggerBuilder.newTrigger().forJob(jobDetail)
                    .withSchedule(CronScheduleBuilder.cronSchedule(cronExp))
                    .withIdentity(new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME))
                    .usingJobData(map)
                    .build();

            // The trigger stored under triggerKey is swapped for one with the new cron and data;
            // the job detail is kept.
            scheduler.rescheduleJob(triggerKey, newTrigger);
            result = true;
        } catch (Exception e) {
            log.error(e.getMessage(),e);
            log.error("修改定时任务异常,name:{}",jobKey.getName());
        }
        return result;
    }

    /**
     * Falls back to addJob whenever updateJob returns false, whether from an absent job, an
     * invalid cron or an exception, and jobClass is only used on that path. Example: for a name
     * never scheduled, updateJob stops at its existence check and addJob creates the job.
     */
    public boolean addOrUpdateJob(String jobName, String jobClass, String cronExp, JobDataMap map){
        boolean result = updateJob(jobName, cronExp, map);
        if(!result){
            result = addJob(jobName, jobClass, cronExp, map);
        }

        return result;
    }

    //删除一个定时调度
    public boolean deleteJob(String jobName) {
        boolean result = false;
        if(StringUtils.isBlank(jobName)) {
            log.warn("删除订阅Job时，jobName为空");
            return result;
        }
        JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
        try {
            // Quartz's deleteJob also removes the job's triggers, so the same-named trigger goes
            // too. An unknown name only logs a warning and returns false.
            if(scheduler.checkExists(jobKey)) {
                result = scheduler.deleteJob(jobKey);
            } else {
                log.warn("删除订阅job时，jobName不存在, name:{}", jobKey.getName());
            }
        } catch (SchedulerException e) {
            log.error(e.getMessage(),e);
            log.error("删除订阅Job失败");
        }
        return result;
    }

    /**
     * 　立即执行一个定时任务
     *
     * @param jobName
     */
    @SuppressWarnings("static-access")
    public boolean nowAction(String jobName, JobDataMap map){
        boolean result = false;
        try {
            JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
            TriggerKey triggerKey = new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME);
            // Fires the job once now, with map as that firing's data and apart from its cron
            // trigger. If either key is missing nothing fires, yet result still becomes true; only
            // an exception gives false.
            if(scheduler.checkExists(jobKey) && scheduler.checkExists(triggerKey)) {
                scheduler.triggerJob(jobKey, map);
            }
            result = true;
        } catch (Exception e) {
            log.error("立即执行出现异常", e);
        }
        return result;
    }


    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }
}
