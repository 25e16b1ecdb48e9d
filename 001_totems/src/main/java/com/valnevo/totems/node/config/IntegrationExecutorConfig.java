package com.valnevo.totems.node.config;

import com.valnevo.totems.common.executor.TotemsThreadPoolExecutorConfig;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The named executors of 001: nodeSynExecutor (device sync writes) and pushExecutor (the result-check
 * worker, which holds one thread for good, and the NSP per-node fetch jobs).
 */
@Configuration
public class IntegrationExecutorConfig extends TotemsThreadPoolExecutorConfig {

    @Bean
    public Executor nodeSynExecutor() {
        return createTemplateExecutor(4, 8, 60, 1000, "nodeSynExecutor-");
    }

    @Bean
    public Executor pushExecutor() {
        return createTemplateExecutor(5, 10, 60, 200, "pushExecutor-");
    }
}
