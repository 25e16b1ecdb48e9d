/*
 * Maps the URL pattern from the resourceHandler property to the static-resource locations in
 * resourceLocations. Both placeholders must resolve, or bean creation fails at startup.
 */
package com.valnevo.totems.patrol.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Value("${resourceHandler}")
    private String resourceHandler;
    @Value("${resourceLocations}")
    private String resourceLocations;

    /**
     * 静态资源配置
     */
    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler(resourceHandler).addResourceLocations(resourceLocations);

    }
}
