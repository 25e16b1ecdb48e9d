package com.valnevo.totems.policy.job.factory;

import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Base of the report jobs that QuartzManager schedules; the subclass does its work in
 * executeInternal.
 */
public abstract class AbstractTask extends QuartzJobBean {
}
