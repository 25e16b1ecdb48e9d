/*
 * Registers two Spring executor beans on top of the shared base configuration, with async support
 * enabled. The cascade upload executor runs tasks one at a time on a single worker. When its queue
 * is full, it makes the submitting thread wait for room instead of refusing the work. The backup
 * and restore executor is built by the inherited createTemplateExecutor helper.
 */
package com.valnevo.totems.policy.executor;

import com.valnevo.totems.common.executor.TotemsThreadPoolExecutorConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * <p>Title: ThreadPoolExecutorConfig</p>
 * <p>Description: 线程池配置类</p>
 */
@Configuration
@EnableAsync
public class ThreadPoolExecutorConfig extends TotemsThreadPoolExecutorConfig {
    private static final Logger log = LoggerFactory.getLogger(ThreadPoolExecutorConfig.class);

    public static ConcurrentHashMap<String,Thread> RUNNING_MAP = new ConcurrentHashMap();
    public static HashMap<String, ExecutorDTO> INFO_MAP = new HashMap<>();

    @Bean
    public Executor cascadeUploadNodeExecutor () {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // With one core and one maximum thread, tasks run one at a time, and the rejection handler
        // is reached only once 10000 tasks are already waiting.
        executor.setCorePoolSize(1);
        executor.setMaxPoolSize(1);
        executor.setKeepAliveSeconds(30);
        executor.setQueueCapacity(10000);
        executor.setThreadNamePrefix("cascade-upload-");
        // 队列已满时阻塞等待队列空间，而不是丢弃任务
        executor.setRejectedExecutionHandler((task, pool) -> {
            try {
                log.warn("任务线程池 pathExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！"
                        +  "目前队列数量：" +pool.getQueue().size() + "个" + "，" + "时间：" + new Date());
                // Blocks the submitting thread until the single worker frees a slot among the
                // 10000; if interrupted, the interrupt is restored and the task is rejected.
                pool.getQueue().put(task);
                log.warn("任务，线程池 pathExecutor 阻塞已经解除！");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                log.error("线程池 pathExecutor 阻塞异常：", e);
                throw new RejectedExecutionException("Interrupted while waiting for queue space", e);
            } catch (Exception e) {
                log.error("线程池 pathExecutor 阻塞异常：", e);
            }
        });
        // initialize creates the underlying pool and must run before the executor accepts tasks.
        executor.initialize();

        return executor;
    }

    @Bean
    public Executor backupAndRestoreExecutor() {
        return createTemplateExecutor(1, 1, 100, 1, "backup-restore-");
    }

}
