package com.valnevo.totems.disposal.config;

import java.util.concurrent.Executor;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.client.RestTemplate;

/**
 * The executors the ban and blacklist jobs run on, and the RestTemplate of the vendor APIs.
 * blacklistTaskExecutor runs a task's outer job and its per-device jobs (the outer job waits for
 * them), so its core size leaves room for both.
 */
@Configuration
public class DisposalExecutorConfig {

    @Bean("forbidExecutor")
    public Executor forbidExecutor() {
        return executor("forbid-", 4, 8);
    }

    @Bean("banTaskExecutor")
    public Executor banTaskExecutor() {
        return executor("ban-task-", 10, 20);
    }

    @Bean("blacklistTaskExecutor")
    public Executor blacklistTaskExecutor() {
        return executor("blacklist-task-", 10, 20);
    }

    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        return builder.build();
    }

    private static Executor executor(String prefix, int core, int max) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(core);
        executor.setMaxPoolSize(max);
        executor.setQueueCapacity(200);
        executor.setThreadNamePrefix(prefix);
        executor.initialize();
        return executor;
    }
}
