/*
 * Serves static files from a configured location under a configured URL prefix, mapping every path
 * below that prefix to the location.
 */
package com.valnevo.totems.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Value("${traffic-directory.handler}")
    private String trafficDirectoryHandler;

    @Value("${traffic-directory.location}")
    private String trafficDirectoryLocations;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler(trafficDirectoryHandler + "**").addResourceLocations(trafficDirectoryLocations);
    }



}
