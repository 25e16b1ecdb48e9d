/*
 * Boots the combing application; scanning starts at com.valnevo.totems, so CombingConfig in the
 * same package is picked up.
 */
package com.valnevo.totems;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Start of 011 (policy combing).
 */
@SpringBootApplication
public class CombingApplication {

    public static void main(String[] args) {
        SpringApplication.run(CombingApplication.class, args);
    }
}
