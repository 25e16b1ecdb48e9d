/*
 * Spring Boot entry point: main starts the application context with auto-configuration, component
 * scanning and annotation-driven transaction management enabled.
 */
package com.valnevo.totems;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@EnableTransactionManagement
@SpringBootApplication
public class TotemsTopologyDisposalApplication {

    public static void main(String[] args) {
        SpringApplication.run(TotemsTopologyDisposalApplication.class, args);
    }
}
