/*
 * Maps one URL pattern, taken from the resourceHandler property, to static resources served from
 * the location in resourceLocations. Both properties lack defaults, so startup fails if either is
 * missing.
 */
package com.valnevo.totems.common.config;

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

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // Each property is passed as a single string, so this code registers one pattern and one
        // location string.
        registry.addResourceHandler(resourceHandler)
                .addResourceLocations(resourceLocations);

    }


}
