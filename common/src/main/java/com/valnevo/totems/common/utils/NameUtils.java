package com.valnevo.totems.common.utils;

import java.beans.Introspector;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Names of beans.
 */
public class NameUtils {

    private NameUtils() {
    }

    /**
     * The name Spring registers a component class under: the value of its @Component (or
     * @Service, @Repository, @Controller) when given, otherwise the short class name with its
     * first letter lower-cased (kept when the first two letters are upper case), as Spring's
     * annotation bean name generator makes it.
     */
    public static String getServiceDefaultName(Class<?> clazz) {
        Component component = AnnotatedElementUtils.findMergedAnnotation(clazz, Component.class);
        if (component != null && StringUtils.hasText(component.value())) {
            return component.value();
        }
        return Introspector.decapitalize(ClassUtils.getShortName(clazz));
    }
}
