/*
 * Spring MVC configuration that maps two URL prefixes onto resource locations, so files stored
 * there are served as static content. All four values come from application properties, and
 * startup fails if any key is missing, since no @Value here has a default.
 */
package com.valnevo.totems.common.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    private static final Logger log = LoggerFactory.getLogger(WebMvcConfig.class);
    @Value("${virtual-directory.handler}")
    private String resourceHandler;
    @Value("${virtual-directory.location}")
    private String resourceLocations;

    @Value("${sdn-policy.resourceHandler}")
    private String sdnPolicyHander;
    @Value("${sdn-policy.policyExcel-location}")
    private String policyExcelLocation;

    /**
     * 添加虚拟目录
     * @param registry
     */
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        log.info("resourceHandler:{},resourceLocations:{}",resourceHandler,resourceLocations);
        // Appending ** matches every path below the prefix, e.g. a handler of /files/ serves
        // /files/a/b.xlsx, so the configured prefix needs a trailing slash.
        registry.addResourceHandler(resourceHandler + "**")
                .addResourceLocations(resourceLocations);

        // A second, independent mapping that follows the same trailing-slash rule; the log line
        // above reports only the first mapping.
        registry.addResourceHandler(sdnPolicyHander + "**")
                .addResourceLocations(policyExcelLocation);
    }
}
