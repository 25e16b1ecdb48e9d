package com.valnevo.totems.risk.config;

import com.valnevo.data.totems.log.client.LogClientSimple;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Registers the log client the risk code injects: its package lies outside the component scan.
 */
@Configuration
@Import(LogClientSimple.class)
public class RiskBeanConfig {
}
