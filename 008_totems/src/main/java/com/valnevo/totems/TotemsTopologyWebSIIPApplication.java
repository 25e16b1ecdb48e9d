/*
 * Spring Boot entry point that starts the application and auto-configures the controllers,
 * services and MyBatis mappers under this package.
 */
package com.valnevo.totems;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动程序
 */
@SpringBootApplication
public class TotemsTopologyWebSIIPApplication {

	public static void main(String[] args) {
		SpringApplication.run(TotemsTopologyWebSIIPApplication.class, args);
	}
}
