/*
 * Maps a URL pattern, read from configuration, to a resource location, also read from
 * configuration, so that Spring MVC serves static files at that path.
 */
package com.valnevo.totems.policy.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {
    /**
     * Neither property has a default, so the context fails to start if resourceHandler or
     * resourceLocations is missing.
     */
    @Value("${resourceHandler}")
    private String resourceHandler;

    @Value("${resourceLocations}")
    private String resourceLocations;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler(resourceHandler).addResourceLocations(resourceLocations);
    }
}
