/*
 * Boots the Spring Boot integration application with scheduled jobs turned on. It registers the
 * MyBatis mapper interfaces of the node, taiji and zhongxin MySQL dao packages as beans.
 */
package com.valnevo.totems;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 启动程序 (001: integration adapters)
 */
@SpringBootApplication
@EnableScheduling
@MapperScan({"com.valnevo.totems.node.dao", "com.valnevo.totems.taiji.dao", "com.valnevo.totems.zhongxin.dao.mysql"})
public class TotemsIntegrationApplication {

    // Entry point. The class passed to run is the one whose annotations set up scanning,
    // scheduling and the mappers.
    public static void main(String[] args) {
        SpringApplication.run(TotemsIntegrationApplication.class, args);
    }
}
