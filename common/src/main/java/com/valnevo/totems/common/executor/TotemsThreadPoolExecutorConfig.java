package com.valnevo.totems.common.executor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executor;

import com.valnevo.totems.common.idgen.TotemsIdGen;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Base of the parts' thread-pool configurations: builds pools whose submitters wait (rather than
 * lose the task) when the queue is full.
 */
public abstract class TotemsThreadPoolExecutorConfig {

    private static final Logger log = LoggerFactory.getLogger(TotemsThreadPoolExecutorConfig.class);

    /**
     * A pool of corePoolSize..maxPoolSize threads named threadNamePrefix*, idle extra threads kept
     * keepAliveSeconds, queueCapacity waiting tasks; when full, the submitter blocks until there is room.
     */
    protected Executor createTemplateExecutor(int corePoolSize, int maxPoolSize, int keepAliveSeconds,
                                              int queueCapacity, String threadNamePrefix) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(corePoolSize);
        executor.setMaxPoolSize(maxPoolSize);
        executor.setKeepAliveSeconds(keepAliveSeconds);
        executor.setQueueCapacity(queueCapacity);
        executor.setThreadNamePrefix(threadNamePrefix);
        executor.setRejectedExecutionHandler((r, e) -> {
            String info = r instanceof ExtendedRunnable ? String.valueOf(((ExtendedRunnable) r).getExecutorDto()) : String.valueOf(r);
            String id = createId(threadNamePrefix, r instanceof ExtendedRunnable ? ((ExtendedRunnable) r).getExecutorDto() : null);
            try {
                log.warn("任务id：{}，线程池：{} 已经超出最大线程数，队列阻塞，等待可用空间再继续！目前队列数量：{}个，线程信息：{}",
                        id, threadNamePrefix, e.getQueue().size(), info);
                e.getQueue().put(r);
                log.warn("任务id：{}，线程池：{} 阻塞已经解除！", id, threadNamePrefix);
            } catch (InterruptedException ex) {
                log.error("线程池：" + threadNamePrefix + " 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
            }
        });
        executor.initialize();
        return executor;
    }

    /** An id for log lines about a blocked task: pool name, time to the second, six random characters. */
    protected String createId(String poolName, ExecutorDto executorDto) {
        return poolName + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "-"
                + TotemsIdGen.uuid().substring(0, 6);
    }
}
