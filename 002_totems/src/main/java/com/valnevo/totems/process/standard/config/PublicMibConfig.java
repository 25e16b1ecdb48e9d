/*
 * Binds the public MIB maps from properties under the "mib" prefix. Because the fields are final,
 * Lombok generates only getters, and Spring Boot fills the existing maps in place. The SNMP aspect
 * hands these same map instances to vendor MibConfig objects, so a change made through either one
 * is seen by both.
 */
package com.valnevo.totems.process.standard.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @Description 公共mib配置
 */

@Data
@Component
@ConfigurationProperties(prefix = "mib")
public class PublicMibConfig {
    private final Map<String, String> systemMib = new HashMap<>();

    private final Map<String, String> interfaceMib = new HashMap<>();

    private final Map<String, String> lldpMib = new HashMap<>();

    private final Map<String, String> arpMib = new HashMap<>();

    private final Map<String, String> ipRouteMib = new HashMap<>();

    private final Map<String, String> ipAddrMib = new HashMap<>();

    private final Map<String, String> bridgeBasePortMib = new HashMap<>();

    private final Map<String, String> bridgeTpFdbMib = new HashMap<>();

    private final Map<String, String> cdpCacheTableMib = new HashMap<>();
}
