package com.valnevo.totems.disposal.common.executor;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task of a batch: runs start() and counts the latch down when it ends, also on failure, so the
 * submitter can wait for the whole batch.
 */
public abstract class ExtendedLatchRunnable implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(ExtendedLatchRunnable.class);

    private final ExecutorDto executorDto;
    private final CountDownLatch latch;

    public ExtendedLatchRunnable(ExecutorDto executorDto, CountDownLatch latch) {
        this.executorDto = executorDto;
        this.latch = latch;
    }

    public ExecutorDto getExecutorDto() {
        return executorDto;
    }

    @Override
    public void run() {
        try {
            start();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            log.error("task {} interrupted", executorDto.getId(), e);
        } catch (Exception e) {
            log.error("task {} failed", executorDto.getId(), e);
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }

    protected abstract void start() throws InterruptedException, Exception;
}
