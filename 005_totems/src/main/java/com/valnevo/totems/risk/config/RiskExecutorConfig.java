/*
 * Declares fourteen ThreadPoolTaskExecutor beans, each built by one helper and differing only in
 * thread name prefix and pool sizes. The pools with core and max size 1 run their tasks strictly
 * one after another. The pools sized 4 to 8 run tasks in parallel. Each bean's name is its method
 * name, so renaming a method changes the name other code must use to look it up.
 */
package com.valnevo.totems.risk.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The named thread pools the checks run on; ThreadPoolEditController finds them by bean name.
 */
@Configuration
public class RiskExecutorConfig {

    /**
     * Each queue holds 10000 tasks. Spring's executor starts threads beyond the core size only
     * when that queue is full. A 4-to-8 pool therefore runs 4 threads until 10000 tasks are
     * waiting, then grows to 8, and after that rejects new tasks under the default abort policy.
     */
    private static ThreadPoolTaskExecutor pool(String prefix, int core, int max) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(core);
        executor.setMaxPoolSize(max);
        executor.setQueueCapacity(10000);
        // Spring appends a counter to the prefix, so threads are named, for example,
        // riskRuleCheck-1.
        executor.setThreadNamePrefix(prefix + "-");
        // Returned without being initialized; as a bean, Spring initializes it through
        // afterPropertiesSet and shuts it down with the context.
        return executor;
    }

    @Bean
    public ThreadPoolTaskExecutor riskAlarmCheckExecutor() {
        // With one thread and a FIFO queue, tasks run in the order they were submitted.
        return pool("riskAlarmCheck", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskRuleCheckExecutor() {
        return pool("riskRuleCheck", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskWarnCheckExecutor() {
        return pool("riskWarnCheck", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskRuleWarnCheckGetExecutor() {
        return pool("riskRuleWarnCheckGet", 4, 8);
    }

    @Bean
    public ThreadPoolTaskExecutor riskRuleWarnCheckAddExecutor() {
        return pool("riskRuleWarnCheckAdd", 4, 8);
    }

    @Bean
    public ThreadPoolTaskExecutor riskRuleWarnCheckDistributeExecutor() {
        return pool("riskRuleWarnCheckDistribute", 4, 8);
    }

    @Bean
    public ThreadPoolTaskExecutor riskRuleWarnCheckWriteFileIntoDBExecutor() {
        return pool("riskRuleWarnCheckWriteFileIntoDB", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskStartDangerCheckExecutor() {
        return pool("riskStartDangerCheck", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskConcurrencyDangerCheckExecutor() {
        return pool("riskConcurrencyDangerCheck", 4, 8);
    }

    @Bean
    public ThreadPoolTaskExecutor riskStartIpRelatedDevicePolicyExecutor() {
        return pool("riskStartIpRelatedDevicePolicy", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskIpRelatedDevicePolicyExecutor() {
        return pool("riskIpRelatedDevicePolicy", 4, 8);
    }

    @Bean
    public ThreadPoolTaskExecutor riskIpRelatedDevicePolicyExecutorWrite() {
        return pool("riskIpRelatedDevicePolicyWrite", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskAssertGroupRelatedStartExecutor() {
        return pool("riskAssertGroupRelatedStart", 1, 1);
    }

    @Bean
    public ThreadPoolTaskExecutor riskAssertGroupRelatedCaculExecutor() {
        return pool("riskAssertGroupRelatedCacul", 4, 8);
    }
}
