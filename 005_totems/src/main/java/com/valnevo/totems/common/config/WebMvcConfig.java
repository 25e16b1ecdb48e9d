/*
 * Registers three static resource mappings with Spring MVC. Each mapping pairs a URL pattern with
 * file locations read from properties at startup. None of the six @Value keys has a default, so
 * startup fails if any key is missing.
 */
package com.valnevo.totems.common.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    //添加单例资源处理器路径和本地文件路径映射
    @Value("${resourceHandler}")
    private String resourceHandler;
    @Value("${resourceLocations}")
    private String[] resourceLocations;
    //访问告警的目录
    @Value("${access-alarm-directory.handler}")
    private String accessAlarmDirectoryHandler; //路径
    @Value("${access-alarm-directory.location}")
    private String accessAlarmDirectoryLocations; //路径
    @Value("${access-group-directory.handler}")
    private String accessGroupDirectoryHandler; //路径
    @Value("${access-group-directory.location}")
    private String accessGroupDirectoryLocations; //路径

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // 上传文件的路径
        registry.addResourceHandler(resourceHandler).addResourceLocations(resourceLocations);

        //添加单例资源处理器路径和本地文件路径映射  -- 告警数据
        registry.addResourceHandler(accessAlarmDirectoryHandler+"**")
                .addResourceLocations(accessAlarmDirectoryLocations);

        // 增加访问组图片路径  --- 告警数据
        registry.addResourceHandler(accessGroupDirectoryHandler+"**")
                .addResourceLocations(accessGroupDirectoryLocations);
    }
}
