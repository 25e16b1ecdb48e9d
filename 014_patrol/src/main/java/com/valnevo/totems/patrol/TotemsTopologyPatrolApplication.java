/*
 * Starts the Spring Boot application. The component scan covers the whole com.valnevo.totems
 * package tree, not only this package, and Swagger 2 API documentation is switched on.
 */
package com.valnevo.totems.patrol;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

@EnableSwagger2
@SpringBootApplication
@ComponentScan({"com.valnevo.totems"})
public class TotemsTopologyPatrolApplication {

	public static void main(String[] args) {
		  SpringApplication.run(TotemsTopologyPatrolApplication.class, args);

	}
}
