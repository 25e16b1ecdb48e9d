package com.valnevo.totems.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * IP protocol numbers and names, both ways: numMap "6" to "TCP", strMap "TCP" to "6" (names upper
 * case). ICMP, TCP and UDP are known without settings; protocol.num-map.* and protocol.str-map.*
 * add to or change them.
 */
@Component("commonProtocolMapConfig")
@ConfigurationProperties(prefix = "protocol")
public class ProtocolMapConfig {

    private final Map<String, String> numMap = new LinkedHashMap<>();
    private final Map<String, String> strMap = new LinkedHashMap<>();

    public ProtocolMapConfig() {
        numMap.put("1", "ICMP");
        numMap.put("6", "TCP");
        numMap.put("17", "UDP");
        strMap.put("ICMP", "1");
        strMap.put("TCP", "6");
        strMap.put("UDP", "17");
    }

    public Map<String, String> getNumMap() {
        return numMap;
    }

    public Map<String, String> getStrMap() {
        return strMap;
    }
}
