package com.valnevo.totems.common.executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task that registers itself with {@link ExtendedExecutor} under its {@link ExecutorDto} id while
 * it runs, so it can be looked up and stopped. Subclasses put the work in {@link #start()}.
 */
public abstract class ExtendedRunnable implements Runnable {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    private final ExecutorDto executorDto;

    public ExtendedRunnable(ExecutorDto executorDto) {
        this.executorDto = executorDto;
    }

    public ExecutorDto getExecutorDto() {
        return executorDto;
    }

    @Override
    public void run() {
        Thread current = Thread.currentThread();
        ExtendedExecutor.register(executorDto, current);
        try {
            start();
        } catch (InterruptedException e) {
            logger.warn("task {} interrupted", executorDto);
            current.interrupt();
        } catch (ThreadDeath e) {
            logger.warn("task {} stopped", executorDto);
        } catch (Exception e) {
            logger.error("task " + executorDto + " failed", e);
        } finally {
            ExtendedExecutor.unregister(executorDto, current);
            finish();
        }
    }

    /** Runs after start() ended, however it ended. */
    protected void finish() {
    }

    /** The work of the task. */
    protected abstract void start() throws InterruptedException, Exception;
}
