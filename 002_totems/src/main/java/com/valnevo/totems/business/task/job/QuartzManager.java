/*
 * Wraps one Quartz Scheduler so the rest of the program can add, reschedule, fire, pause, resume,
 * interrupt and delete jobs by a plain name. Each job is stored under that name in a fixed job
 * group, and its cron trigger under the same name in a fixed trigger group, so every method
 * rebuilds both keys from the name alone. start must run before any other method, because it is
 * the only place the scheduler field is assigned.
 */
package com.valnevo.totems.business.task.job;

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
@Scope ("singleton")
public class QuartzManager implements ApplicationContextAware{
	private static final Logger 	log 					= LoggerFactory.getLogger(QuartzManager.class);
	
	// Static, so every instance of this class draws its scheduler from the same factory.
	private static SchedulerFactory 	schedulerFactory 		= new StdSchedulerFactory(); 
	
	private static final String  		JOB_DEFAULT_GROUP_NAME 	= "JOB_DEFAULT_GROUP_NAME"; 
	
	private static final String 		TRIGGER_DEFAULT_GROUP_NAME 	= "TRIGGER_DEFAULT_GROUP_NAME";
	
	private ApplicationContext applicationContext;
	
	private Scheduler scheduler; 
	@Autowired
	private AutowiringSpringBeanJobFactory autowiringSpringBeanJobFactory;
	/**
	 * 
	 * <p> 功能描述: 启动调度器
	 * <p> 使用说明: 在应用启动后先启动此调度器，再进行其他操作。
	 */
	public void start(){
		try {
			scheduler = schedulerFactory.getScheduler();

			// Set before any job is scheduled, so each job instance Quartz creates goes through
			// the Spring-aware factory.
			scheduler.setJobFactory(autowiringSpringBeanJobFactory);
			log.info("初始订阅任务结束");
		} catch (SchedulerException e) {
			log.error("初始订阅任务异常", e);
			throw new RuntimeException("init scheduler failed");
		}
	}
	
	/** 
	 * 
	 * <p> 功能描述: 添加单个任务
	 */ 
	public boolean addJob(String jobName,String jobClass, String cronExp, JobDataMap map){ 
		boolean result= false;
		// An invalid expression returns false before the scheduler is touched.
		if (!CronExpression.isValidExpression(cronExp)) {
			log.error("cron:{}表达式错误", cronExp);
			return result;
		}
		try{ 
			// jobClass must name a loadable Job implementation; a ClassNotFoundException or
			// ClassCastException here falls into the catch below and yields false.
			JobDetail jobDetail = JobBuilder.newJob()
					// JobDetail主键, 入参jobName
					.withIdentity(new JobKey(jobName, JOB_DEFAULT_GROUP_NAME))
					// JobDetail执行类
					.ofType((Class<? extends Job>) Class.forName(jobClass))
					.build();
			
			// The map is attached to the trigger rather than the JobDetail, so it is replaced
			// whenever the trigger is rebuilt.
			Trigger trigger = TriggerBuilder // 创建触发器实例
					.newTrigger().forJob(jobDetail)
					// 触发器名称与Job名称相同
					.withSchedule(CronScheduleBuilder.cronSchedule(cronExp))
					.withIdentity(new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME))
					.usingJobData(map)
					.build();  
			// Throws, and so returns false, if a job with this name already exists. The scheduler
			// is started here rather than in start, so jobs only fire once one has been added.
			scheduler.scheduleJob(jobDetail, trigger);  
			// 启动  
			scheduler.start();
			result = true;
		}catch (Exception e){
			log.error(e.getMessage(), e);
			log.error(this.getClass().getName() + " 添加定时任务失败");
		}
		
		return result;
		
	}
	
	/**
	 * 
	 * <p> 功能描述: 修改单个任务
	 */
	@SuppressWarnings ("Duplicates")
	public boolean updateJob(String jobName, String cronExp, JobDataMap map){
		boolean result = false;
		if (!CronExpression.isValidExpression(cronExp)) {
			log.error("cron:{}表达式错误", cronExp);
			return result;
		}
		JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
		TriggerKey triggerKey = new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME);
		
		try {
			// Both keys must exist; otherwise nothing changes and false is returned, leaving the
			// re-add to addOrUpdateJob.
			if (scheduler.checkExists(jobKey) && scheduler.checkExists(triggerKey)){
				JobDetail jobDetail = scheduler.getJobDetail(jobKey);
				Trigger newTrigger = TriggerBuilder // 创建触发器实例
						.newTrigger().forJob(jobDetail)
						// 触发器名称与Job名称相同
						.withSchedule(CronScheduleBuilder.cronSchedule(cronExp))
						.withIdentity(new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME))
						.usingJobData(map)
						.build();
				// Swapping the trigger under the same key keeps the stored JobDetail, but the old
				// trigger's data map is replaced by the new one.
				scheduler.rescheduleJob(triggerKey, newTrigger);
				result = true;
			}else {
				log.warn("从scheduler中查找job失败, name:{}，将该job重新添加", jobName);
			}

		}catch (Exception e){
			log.error(e.getMessage(), e);
			log.error("修改定时任务异常,name:{}", jobKey.getName());
		}
		return result;
	}
	
	public boolean addOrUpdateJob(String jobName, String jobClass, String cronExp, JobDataMap map) {
		// Any false from updateJob, whether the job is missing or the cron is invalid, falls
		// through to addJob, which rejects an invalid cron again.
		boolean result = updateJob(jobName, cronExp, map);
		if (!result){
			result =  addJob(jobName, jobClass, cronExp, map);
		}
		return result;
	}
	
	public boolean deleteJob(String jobName){
		boolean result = false;
		if (StringUtils.isBlank(jobName)){
			log.warn("删除订阅Job时，jobName为空");
			return result;
		}
		JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
		try {
			if (scheduler.checkExists(jobKey)){
				// Quartz removes the job's triggers along with the job, so no separate trigger
				// deletion is needed.
				result = scheduler.deleteJob(jobKey);
			}else {
				log.warn("删除订阅job时，jobName不存在, name:{}", jobKey.getName());
			}

		} catch (SchedulerException e) {
			log.error(e.getMessage(), e);
			log.error("删除订阅Job失败");
		}
		return result;
	}
	
	public boolean nowAction(String jobName, JobDataMap map){
		boolean result = false;
		try {
			JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
			TriggerKey triggerKey = new TriggerKey(jobName, TRIGGER_DEFAULT_GROUP_NAME);
			// The map applies to this one-off firing only; the stored cron trigger is untouched.
			if (scheduler.checkExists(jobKey) && scheduler.checkExists(triggerKey)){
				scheduler.triggerJob(jobKey, map);
			}
			// Set whenever no exception occurs, so a missing job also yields true although nothing
			// fired.
			result =true;
		} catch (Exception e) {
			log.error("立即执行出现异常", e);
			
		}
		return result;
	}
	
	/**
	 * 暂停一个Job
	 * @param jobName
	 */
	public void pauseJob(String jobName){
		JobKey jobKey = new JobKey(jobName, JOB_DEFAULT_GROUP_NAME);
		try {
			// Failures here and in resumeJob and interruptJob are only printed; callers get no
			// signal.
			scheduler.pauseJob(jobKey); 
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 重新启动已经被暂停的Job
	 * @param jobName
	 */
	public void resumeJob(String jobName){
		JobKey jobKey = JobKey.jobKey(jobName,JOB_DEFAULT_GROUP_NAME);
		try {
			scheduler.resumeJob(jobKey);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 中断Job：将一个运行中的任务停止
	 * @param jobName
	 */
	public void interruptJob(String jobName){
		JobKey jobKey = JobKey.jobKey(jobName,JOB_DEFAULT_GROUP_NAME);
		try {
			scheduler.interrupt(jobKey);
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
	}

	public String getJobState(String name) {
		TriggerKey triggerKey = new TriggerKey(name, TRIGGER_DEFAULT_GROUP_NAME);
		try {
			// Returns the enum name of the trigger state, such as NORMAL or PAUSED; an unknown
			// name gives NONE, and an exception gives the empty string below.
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
