package com.valnevo.totems.common.executor;

import java.util.concurrent.CountDownLatch;

/**
 * An {@link ExtendedRunnable} that counts the latch down when it ends (also on failure or stop), so
 * the submitter can wait for a batch of tasks.
 */
public abstract class ExtendedLatchRunnable extends ExtendedRunnable {

    private final CountDownLatch latch;

    public ExtendedLatchRunnable(ExecutorDto executorDto, CountDownLatch latch) {
        super(executorDto);
        this.latch = latch;
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    @Override
    protected void finish() {
        if (latch != null) {
            latch.countDown();
        }
    }
}
