package com.valnevo.totems.process.standard.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * @Description huawei mib配置
 */
@Component
@ConfigurationProperties(prefix = "mib-huawei")
public class HuaWeiMibConfig extends MibConfig {
}
