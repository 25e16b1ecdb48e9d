/*
 * Defines two Spring thread pools for asynchronous work and turns on annotation-driven async
 * execution. The first runs tasks strictly one at a time; the second's size comes from properties.
 * Both replace rejection with a handler that blocks the submitting thread until queue space frees
 * up, so callers slow down instead of losing tasks. Two public static maps are also held here for
 * other code to record threads and task info by string key.
 */
package com.valnevo.totems.common.config;

import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.common.utils.DateUtils;
import com.valnevo.totems.common.utils.IdGen;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * @Description 异步调用配置类
 */

@Configuration
@EnableAsync
public class ThreadPoolExecutorConfig {

    private static Logger logger = LoggerFactory.getLogger(ThreadPoolExecutorConfig.class);

    /**
     * 用于保存需要查看线程信息的任务
     */
    public static ConcurrentHashMap<String,Thread> RUNNING_MAP = new ConcurrentHashMap<>();

    /**
     * 保存需求查看的任务线程中任务的相关信息
     */
    public static HashMap<String,ExecutorDto> INFO_MAP = new HashMap<>();

    @Bean
    public Executor suggestTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(1);
        executor.setMaxPoolSize(1);
        executor.setKeepAliveSeconds(10);
        executor.setQueueCapacity(200);
        executor.setThreadNamePrefix("suggest-task-");
        // 队列已满时阻塞等待，直到队列有空位再放入任务
        executor.setRejectedExecutionHandler((r, e) -> {
            try {
                // A task that is not an ExtendedRunnable makes this cast throw ClassCastException,
                // which is not caught here and reaches the submitter.
                ExtendedRunnable runnable = (ExtendedRunnable) r;
                // Timestamp plus six random characters, used only to pair the blocked and released
                // log lines of one wait.
                String id = DateUtils.formatDate(new Date(),"yyyyMMddHHmmss")+"-"+ IdGen.randomBase62(6);
                logger.warn("任务id："+id+"，线程池 suggestTaskExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！目前队列数量："+
                        e.getQueue().size()+ "个，线程信息："+runnable.getExecutorDto().toString());
                // BlockingQueue.put waits for a free slot. With one thread and a capacity of 200,
                // the first task runs, the next 200 queue, and the 202nd submission blocks here.
                e.getQueue().put(r);
                logger.warn("任务id："+id+"，线程池 suggestTaskExecutor 阻塞已经解除！");

            } catch (InterruptedException ex) {
                // If interrupted while waiting, the task is never queued and is rejected to the submitter.
                logger.error("线程池 suggestTaskExecutor 超出最大线程数：",ex);
                // Restores the interrupt flag cleared by the interrupted put, so code up the stack
                // still sees it.
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("Interrupted while waiting for queue space", ex);
            }
        });
        // Builds the underlying ThreadPoolExecutor from the settings above, so every setter must
        // come before this call.
        executor.initialize();
        return executor;
    }

    @Bean
    public Executor suggestSubTaskExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(suggestSubTaskCorePoolSize);
        executor.setMaxPoolSize(suggestSubTaskMaxPoolSize);
        // Idle time only for threads above the core size; with the default sizes of 3 and 3 no
        // thread is above core.
        executor.setKeepAliveSeconds(10);
        executor.setQueueCapacity(200);
        executor.setThreadNamePrefix("suggest-sub-task-");
        executor.setRejectedExecutionHandler((r, e) -> {
            try {
                ExtendedRunnable runnable = (ExtendedRunnable) r;
                String id = DateUtils.formatDate(new Date(),"yyyyMMddHHmmss")+"-"+ IdGen.randomBase62(6);
                logger.warn("任务id："+id+"，线程池 suggestSubTaskExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！目前队列数量："+
                        e.getQueue().size()+ "个，线程信息："+runnable.getExecutorDto().toString());
                // With the defaults, 3 running tasks plus 200 queued fill the pool, so the 204th
                // submission waits here.
                e.getQueue().put(r);
                logger.warn("任务id："+id+"，线程池 suggestSubTaskExecutor 阻塞已经解除！");

            } catch (InterruptedException ex) {
                logger.error("线程池 suggestSubTaskExecutor 超出最大线程数：",ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("Interrupted while waiting for queue space", ex);
            }
        });
        executor.initialize();
        return executor;
    }

    /**
     * Default 3; a max size below the core size makes the underlying ThreadPoolExecutor reject the
     * settings with IllegalArgumentException on initialize.
     */
    @Value("${suggest-sub-task-core-pool-size:3}")
    private int suggestSubTaskCorePoolSize;

    @Value("${suggest-sub-task-max-pool-size:3}")
    private int suggestSubTaskMaxPoolSize;


}
