/*
 * Spring Boot binds properties under the protocol prefix into two final maps, one keyed by integer
 * and one by string, through their getters. The result is registered as bean
 * layerProtocolMapConfig.
 */
package com.valnevo.totems.layer.common.config;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.ToString;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component("layerProtocolMapConfig")
@ConfigurationProperties(prefix = "protocol")
@Data
@ToString
public class ProtocolMapConfig {

    private final Map<Integer, String> numMap = new HashMap<>();
    private final Map<String, Integer> strMap = new HashMap<>();

}
