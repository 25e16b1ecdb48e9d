/*
 * Declares a Spring bean named riskRuleCheckExecutor, a fixed pool of three threads with a
 * 200-slot queue, and enables async task support. It also holds two public static maps keyed by
 * strings for other classes to share.
 */
package com.valnevo.totems.patrol.config;

import com.valnevo.totems.patrol.common.executor.ExecutorDto;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
//开启异步任务支持
@EnableAsync
public class ThreadPoolExecutorConfig{
    private static final Logger LOGGER = LoggerFactory.getLogger(ThreadPoolExecutorConfig.class);
    public static ConcurrentHashMap<String, Thread> RUNNING_MAP = new ConcurrentHashMap<>();
    public static HashMap<String, ExecutorDto> INFO_MAP = new HashMap<>();

    @Bean
    public Executor riskRuleCheckExecutor(){
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        //核心线程数
        executor.setCorePoolSize(3);
        //最大线程数
        executor.setMaxPoolSize(3);
        //空闲线程存活时间
        executor.setKeepAliveSeconds(300);
        //线程池所使用的缓冲队列
        executor.setQueueCapacity(200);
        //线程名前缀
        executor.setThreadNamePrefix("patrol-rule-");
        //拒绝策略
        executor.setRejectedExecutionHandler((r, t) -> {
            try {
                LOGGER.warn("工具检查线程池受到阻塞，检查时积压等待线程{}个",t.getQueue().size());
                //使用put阻塞等待队列空位
                t.getQueue().put(r);
                LOGGER.warn("工具检查线程池受到阻塞解除");
            } catch (InterruptedException e) {
                LOGGER.error("工具检查线程池受到阻塞", e);
            }
        });
        //初始化
        executor.initialize();
        return executor;
    }

}
