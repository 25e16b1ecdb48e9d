/*
 * Binds the collection-config properties into a Spring bean whose map is filled through the
 * setter. The map stays null when no such property is configured.
 */
package com.valnevo.totems.common.config;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "collection-config")
public class CollectionConfig {
    /**
     *ip地址的类型
     */
    private Map<String, String> ipNetworkTypeMap;


    public Map<String, String> getIpNetworkTypeMap() {
        return ipNetworkTypeMap;
    }

    public void setIpNetworkTypeMap(Map<String, String> ipNetworkTypeMap) {
        this.ipNetworkTypeMap = ipNetworkTypeMap;
    }
}
