/*
 * Boots a Spring application that component-scans only the business, common and process packages,
 * and registers MyBatis mappers found in the device, regulation and task MySQL DAO packages.
 */
package com.valnevo.totems;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Start of 002 (network discovery and topology).
 */
@SpringBootApplication(scanBasePackages = {"com.valnevo.totems.business", "com.valnevo.totems.common", "com.valnevo.totems.process"})
@MapperScan({"com.valnevo.totems.business.device.dao.mysql", "com.valnevo.totems.business.regulation.dao.mysql",
        "com.valnevo.totems.business.task.dao.mysql"})
public class Totems002Application {

    public static void main(String[] args) {
        // Command-line arguments go to Spring, so they can override configured properties.
        SpringApplication.run(Totems002Application.class, args);
    }
}
