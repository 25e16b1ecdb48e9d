package com.valnevo.totems;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Component scanning starts from this package, so com.valnevo.totems.common is picked up too.
 */
@SpringBootApplication
public class TotemsTopologyMonitorApplication {

    public static void main(String[] args) {
        SpringApplication.run(TotemsTopologyMonitorApplication.class, args);
    }
}
