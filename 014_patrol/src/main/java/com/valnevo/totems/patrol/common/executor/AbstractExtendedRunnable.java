/*
 * Subclasses put their work in start(), and run() keeps the task's id mapped to the current thread
 * in ExtendedExecutor.RUNNING while it runs.
 */
package com.valnevo.totems.patrol.common.executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Runnable that registers itself in ExtendedExecutor under its ExecutorDto id while it runs.
 */
public abstract class AbstractExtendedRunnable implements Runnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractExtendedRunnable.class);

    private final ExecutorDto executorDto;

    public AbstractExtendedRunnable(ExecutorDto executorDto) {
        this.executorDto = executorDto;
    }

    public ExecutorDto getExecutorDto() {
        return executorDto;
    }

    protected abstract void start() throws Exception;

    @Override
    public void run() {
        String id = executorDto.getId();
        // A second task with the same id replaces this entry.
        ExtendedExecutor.RUNNING.put(id, Thread.currentThread());
        try {
            start();
        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so the pool thread goes on.
            LOGGER.error("任务{}执行异常", executorDto, e);
        } finally {
            // The two-argument remove drops the entry only if it still maps to this thread;
            // ExtendedExecutor.stop waits for this removal.
            ExtendedExecutor.RUNNING.remove(id, Thread.currentThread());
        }
    }
}
