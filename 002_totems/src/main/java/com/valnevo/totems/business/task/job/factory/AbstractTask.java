package com.valnevo.totems.business.task.job.factory;

import org.quartz.InterruptableJob;
import org.quartz.JobExecutionContext;
import org.quartz.UnableToInterruptJobException;

/**
 * Base of the Quartz jobs of 002: execute runs executeInternal on the scheduler's thread; an
 * interrupt (QuartzManager.interruptJob) interrupts that thread.
 */
public abstract class AbstractTask implements InterruptableJob {

    private volatile Thread runner;

    @Override
    public void execute(JobExecutionContext context) {
        runner = Thread.currentThread();
        try {
            executeInternal(context);
        } finally {
            runner = null;
        }
    }

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        Thread thread = runner;
        if (thread != null) {
            thread.interrupt();
        }
    }

    protected abstract void executeInternal(JobExecutionContext context);
}
