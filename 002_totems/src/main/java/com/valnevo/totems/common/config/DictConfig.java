/*
 * Binds Spring Boot configuration properties under the dict prefix into lookup tables, each
 * mapping a code to a display string. The maps are final and have no setters, so the binder fills
 * the existing HashMap instances through their getters, and callers read the same instances.
 */
package com.valnevo.totems.common.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "dict")
@Data
public class DictConfig {
    private final Map<Integer, String> routeTypeMap = new HashMap<>();
    private final Map<Integer, String> routeProtocolMap = new HashMap<>();
    /**
     * This table is keyed by String, while the other four use Integer codes, so its property keys
     * are not converted to numbers.
     */
    private final Map<String, String> arpTypeMap = new HashMap<>();
    private final Map<Integer, String> bridgeTypeMap = new HashMap<>();
    private final Map<Integer, String> cdpCacheAddressTypeMap = new HashMap<>();

    public Map<Integer, String> getRouteTypeMap() {
        return routeTypeMap;
    }

    public Map<Integer, String> getRouteProtocolMap() {
        return routeProtocolMap;
    }

    public Map<String, String> getArpTypeMap() {
        return arpTypeMap;
    }

    public Map<Integer, String> getBridgeTypeMap() {
        return bridgeTypeMap;
    }

    public Map<Integer, String> getCdpCacheAddressTypeMap() {
        return cdpCacheAddressTypeMap;
    }
}
