/*
 * Boots the Spring Boot application and turns on @Scheduled jobs and @Async methods, so annotated
 * services can run work on background threads.
 */
package com.valnevo.totems;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * SDN micro-segmentation service start.
 */
@SpringBootApplication
@EnableScheduling
@EnableAsync
public class TotemsSdnApplication {

    public static void main(String[] args) {
        SpringApplication.run(TotemsSdnApplication.class, args);
    }
}
