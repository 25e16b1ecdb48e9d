package com.valnevo.totems.process.standard.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @Description hillstone mib配置
 */
@Component
@ConfigurationProperties(prefix = "mib-hillstone")
public class HillStoneMibConfig extends MibConfig {
}
