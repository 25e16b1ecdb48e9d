// Stand-in for the log service client's Spring registration: gives every part a LogClientSimple bean
// (the package lies outside the parts' component scan of com.valnevo.totems).
package com.valnevo.data.totems.log.client;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LogClientAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public LogClientSimple logClientSimple() {
        return new LogClientSimple();
    }
}
