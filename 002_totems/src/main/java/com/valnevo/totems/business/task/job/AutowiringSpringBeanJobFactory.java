/*
 * Gives Spring dependencies to the job objects that Quartz creates. Spring passes the context to
 * setApplicationContext, which keeps the context's autowire-capable factory. Each job built by the
 * parent factory is then autowired before Quartz runs it.
 */
package com.valnevo.totems.business.task.job;

import org.quartz.spi.TriggerFiredBundle;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.scheduling.quartz.SpringBeanJobFactory;
import org.springframework.stereotype.Component;

/**
 * Quartz job factory that injects the Spring beans into each job instance it creates.
 */
@Component
public class AutowiringSpringBeanJobFactory extends SpringBeanJobFactory implements ApplicationContextAware {

    private AutowireCapableBeanFactory beanFactory;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        beanFactory = context.getAutowireCapableBeanFactory();
    }

    @Override
    protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
        Object job = super.createJobInstance(bundle);
        // This needs setApplicationContext to have run first; otherwise beanFactory is null and
        // this line throws.
        beanFactory.autowireBean(job);
        return job;
    }
}
