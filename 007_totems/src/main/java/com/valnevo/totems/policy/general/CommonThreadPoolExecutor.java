/*
 * Builds one thread pool when the class is first loaded and exposes it as a public static field.
 * Every caller that uses it shares the same worker threads.
 */
package com.valnevo.totems.policy.general;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @Description 通用线程池
 */
public class CommonThreadPoolExecutor {

    public static final ThreadPoolExecutor futureThreadPool;

    static {

        int PARTNER_COREPOOLSIZE = 40;
        int PARTNER_MAXINUMPOOLSIZE = 200;
        long PARTNER_KEEPALIVETIME = 0L;
        TimeUnit PARTNER_UNIT = TimeUnit.SECONDS;
        BlockingQueue<Runnable> PARTNER_WORKQUEUE = new ArrayBlockingQueue<>(20);
        ThreadPoolExecutor.CallerRunsPolicy PARTNER_HANDLER = new ThreadPoolExecutor.CallerRunsPolicy();
        // The pool keeps 40 core threads and queues at most 20 tasks. When the queue is full it
        // adds threads up to 200. Past that, CallerRunsPolicy runs the task on the submitting
        // thread, which slows that caller down instead of failing. A keep-alive of 0 lets threads
        // above the core count end as soon as they are idle.
        futureThreadPool = new ThreadPoolExecutor(PARTNER_COREPOOLSIZE, PARTNER_MAXINUMPOOLSIZE, PARTNER_KEEPALIVETIME, PARTNER_UNIT, PARTNER_WORKQUEUE, PARTNER_HANDLER);
    }
}
