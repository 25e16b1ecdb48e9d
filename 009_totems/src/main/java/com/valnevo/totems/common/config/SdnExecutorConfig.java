/*
 * Defines the six fixed-size thread pools that the SDN and vmware services run async tasks on,
 * each bean named after its method.
 */
package com.valnevo.totems.common.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

import java.util.concurrent.Executor;

/**
 * The named executors the SDN services run their tasks on: ticket simulation (one thread a ticket,
 * one a path), push and rollback.
 */
@Configuration
public class SdnExecutorConfig {

    @Bean
    public Executor pathExecutor() {
        return executor("sdn-path-", 4, 200);
    }

    @Bean
    public Executor analyzeExecutor() {
        return executor("sdn-analyze-", 8, 1000);
    }

    @Bean
    public Executor pushExecutor() {
        return executor("sdn-push-", 2, 200);
    }

    @Bean
    public Executor vmwareTaskExecutor() {
        return executor("vmware-task-", 4, 200);
    }

    @Bean
    public Executor vmwarePushTaskExecutor() {
        return executor("vmware-push-", 2, 200);
    }

    @Bean
    public Executor vmwareRollbackTaskExecutor() {
        return executor("vmware-rollback-", 2, 200);
    }

    /**
     * Core and max size are equal, so a pool never grows. Tasks beyond the busy threads wait in a
     * bounded queue, and once that queue is full ThreadPoolTaskExecutor's default abort policy
     * rejects the task. For example, pathExecutor holds 4 running tasks plus 200 queued.
     */
    private Executor executor(String prefix, int threads, int queue) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(threads);
        executor.setMaxPoolSize(threads);
        executor.setQueueCapacity(queue);
        executor.setThreadNamePrefix(prefix);
        // Builds the underlying pool so the executor is usable as soon as it is returned.
        executor.initialize();
        return executor;
    }
}
