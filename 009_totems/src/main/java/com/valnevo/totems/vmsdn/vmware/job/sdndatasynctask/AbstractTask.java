/*
 * Base for Quartz jobs: execute delegates to the subclass's executeInternal, then logs any
 * Exception instead of rethrowing it. A failing run therefore never reaches Quartz as a
 * JobExecutionException.
 */
package com.valnevo.totems.vmsdn.vmware.job.sdndatasynctask;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTask implements Job {
    private static final Logger log = LoggerFactory.getLogger(AbstractTask.class);

    /**
     * Never assigned in this class, so getCronExpression returns null unless a subclass sets it.
     */
    protected String cronExpression;


    protected abstract void executeInternal(JobExecutionContext context);


    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            executeInternal(context);
        } catch (Exception e) {
            log.error("job execute failed!");
            log.error(e.getMessage(), e);
        }
    }

    public String getCronExpression() {
        return cronExpression;
    }
}
