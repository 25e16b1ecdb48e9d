/*
 * Starts the Spring Boot web application, passing command-line arguments straight to
 * SpringApplication.run.
 */
package com.valnevo.totems;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Web服务启动，引导类
 */
@SpringBootApplication
public class TotemsTopologyWebuiApplication {

	public static void main(String[] args) {
		SpringApplication.run(TotemsTopologyWebuiApplication.class, args);
	}

}
