/*
 * Sets up Spring thread pools for the legal module: two async executors built through the
 * inherited createTemplateExecutor with different arguments and thread names, and a one-thread
 * scheduler. The scheduler gets a custom rejection handler that, for TotemsExtendedRunnable tasks,
 * blocks the submitting thread until the queue accepts the task instead of dropping it, logging
 * before and after the wait. Any other rejected task type is refused with an exception.
 */
package com.valnevo.totems.legal.config;

import com.valnevo.totems.common.executor.TotemsExtendedRunnable;
import com.valnevo.totems.common.executor.TotemsThreadPoolExecutorConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * 线程池配置类
 */
@Configuration
@EnableAsync
public class ThreadPoolExecutorConfig extends TotemsThreadPoolExecutorConfig {

    private static Logger logger = LoggerFactory.getLogger(ThreadPoolExecutorConfig.class);

    /**
     * 提供一个异步方法专用的异步执行器: 二开服务->安全合规任务执行专用
     *
     * @return 异步方法线程池
     */
    @Bean
    public Executor legalRunCheckExecutor() {
        // 异步任务线程池参数
        return super.createTemplateExecutor(3, 5, 30, 200, "legal-runCheck");
    }

    /**
     * 提供一个异步方法专用的异步执行器: 二开服务->安全合规设备任务执行专用
     *
     * @return 异步方法线程池
     */
    @Bean
    public Executor legalRunCheckDeviceExecutor() {
        // 异步任务线程池参数
        return super.createTemplateExecutor(1, 1, 30, 200, "device-runCheck");
    }

    /**
     * 提供一个异步方法专用的异步执行器: (定时型)变更->定时采集
     *
     * @return 异步方法线程池
     */
    @Bean
    public ThreadPoolTaskScheduler changeLogGatherTaskExecutor() {
        ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();
        scheduler.setPoolSize(1);
        scheduler.setThreadNamePrefix("change-logDeviceGather-");
        // On shutdown, running and queued tasks are allowed to finish, but for at most the 60
        // seconds set on the next line.
        scheduler.setWaitForTasksToCompleteOnShutdown(true);
        scheduler.setAwaitTerminationSeconds(60);
        // 最大线程数已满，队列会阻塞。
        scheduler.setRejectedExecutionHandler((r, e) -> {
            // Only this type supplies an executor DTO for building the task id and log text, so
            // other tasks are rejected outright.
            if (!(r instanceof TotemsExtendedRunnable)) {
                throw new RejectedExecutionException(String.format("线程池：%s 拒绝任务：%s", "change-logDeviceGather", r));
            }
            try {
                TotemsExtendedRunnable runnable = ((TotemsExtendedRunnable) r);
                String id = createId("change-logDeviceGather", runnable.getExecutorDTO());
                String log = String.format("任务id：%s，线程池：%s 已经超出最大线程数，队列阻塞，等待可用空间再继续！目前队列数量：%s个，线程信息：%s", id, "change-logDeviceGather", e.getQueue().size(), runnable.getExecutorDTO().toString());
                logger.warn(log);
                // put blocks the caller until the queue has room, so the task is never lost.
                e.getQueue().put(r);
                log = String.format("任务id：%s，线程池：%s 阻塞已经解除！", id, "change-logDeviceGather");
                logger.warn(log);
            } catch (InterruptedException interruptedEx) {
                logger.error(String.format("线程池：%s 超出最大线程数：", "change-logDeviceGather"), interruptedEx);
                // Restores the interrupt flag cleared by the blocking put, so callers can still
                // see the interruption after the rejection.
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException(String.format("线程池：%s 拒绝任务：%s", "change-logDeviceGather", r), interruptedEx);
            }
        });
        // Creates the underlying executor from the settings above, so they must all be applied
        // first.
        scheduler.initialize();
        return scheduler;
    }

}
