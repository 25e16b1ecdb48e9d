/*
 * Spring binds properties under the collection-config prefix into two string-to-string maps, read
 * through the getters. A map stays null when its properties are absent.
 */
package com.valnevo.totems.common.config;

import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "collection-config")
public class CollectionConfig {
    private Map<String,String> ipNetworkTypeMap;
    private Map<String,String> cFNetTypeMap;

    public Map<String, String> getIpNetworkTypeMap() {
        return ipNetworkTypeMap;
    }

    public void setIpNetworkTypeMap(Map<String, String> ipNetworkTypeMap) {
        this.ipNetworkTypeMap = ipNetworkTypeMap;
    }

    public Map<String, String> getcFNetTypeMap() {
        return cFNetTypeMap;
    }

    /**
     * Binding fills the maps through these setters, so renaming them changes which property keys
     * are read.
     */
    public void setcFNetTypeMap(Map<String, String> cFNetTypeMap) {
        this.cFNetTypeMap = cFNetTypeMap;
    }
}
