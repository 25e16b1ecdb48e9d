package com.valnevo.totems.patrol.common.executor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the running AbstractExtendedRunnable tasks by id, so a task can be found and stopped.
 */
public class ExtendedExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedExecutor.class);

    static final ConcurrentHashMap<String, Thread> RUNNING = new ConcurrentHashMap<>();

    public static boolean containsKey(String id) {
        return id != null && RUNNING.containsKey(id);
    }

    /**
     * Interrupts the thread running the task with this id and waits until the task has ended, so
     * nothing it writes comes after the caller's clean-up; false when none runs.
     */
    public static boolean stop(String id, String reason) {
        Thread thread = id == null ? null : RUNNING.get(id);
        if (thread == null) {
            return false;
        }
        LOGGER.info("停止任务{}，原因{}", id, reason);
        thread.interrupt();
        while (RUNNING.get(id) == thread) {
            LockSupport.parkNanos(10_000_000L);
        }
        return true;
    }
}
