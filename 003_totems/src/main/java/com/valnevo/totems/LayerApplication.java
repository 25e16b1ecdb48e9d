/*
 * Starts the Spring Boot application with caching and scheduled tasks switched on, so cache and
 * schedule annotations on beans in the scanned packages take effect.
 */
package com.valnevo.totems;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
  * @Description   程序启动类
  *
  */
@SpringBootApplication
@EnableCaching
@EnableScheduling
public class LayerApplication {

    public static void main(String[] args) {
        SpringApplication.run(LayerApplication.class, args);
    }

}
