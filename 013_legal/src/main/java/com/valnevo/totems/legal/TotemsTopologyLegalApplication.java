package com.valnevo.totems.legal;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.scheduling.annotation.EnableScheduling;

import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * 描述 项目的启动入口
 *
 */
@EnableSwagger2
@SpringBootApplication
@ComponentScan(basePackages = {"com.valnevo.totems"}) // 扫描该包下所有被spring管理的bean
@EnableScheduling //开启定时任务
//开启AOP
@EnableAspectJAutoProxy(exposeProxy=true)
public class TotemsTopologyLegalApplication {

	// Scanning com.valnevo.totems rather than this package registers beans from sibling
	// packages. exposeProxy lets a bean reach its own AOP proxy so advice also applies to
	// self-calls.
	public static void main(String[] args) {
		SpringApplication.run(TotemsTopologyLegalApplication.class, args);
	}

}
