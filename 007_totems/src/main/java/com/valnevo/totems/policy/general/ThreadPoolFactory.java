/*
 * Creates a fresh, separately owned thread pool on each call, with the caller choosing the core
 * size. The caller is responsible for shutting it down.
 */
package com.valnevo.totems.policy.general;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {
    /**
     * 根据情况自行定制线程池，创建单独的进行处理
     * @param corePoolSize
     * @return
     */
    public static ExecutorService create(int corePoolSize){
        ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
                .build();
        // Extra threads up to 100 start only after the million-slot queue is full. Beyond that,
        // AbortPolicy throws a RejectedExecutionException. A corePoolSize above 100 or below 0
        // makes the constructor throw an IllegalArgumentException.
        return new ThreadPoolExecutor(
                corePoolSize,//核心线程 多少线程
                100,//最大线程
                0l,//空闲线程存活时间
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<>(1000000),
                namedThreadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }
}
