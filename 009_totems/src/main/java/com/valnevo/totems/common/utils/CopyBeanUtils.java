package com.valnevo.totems.common.utils;

import org.springframework.beans.BeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the same-named properties of a bean (or of each bean of a list) into a new instance of
 * the target class.
 */
public class CopyBeanUtils {

    private CopyBeanUtils() {
    }

    public static <T> T copy(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyList(List<?> sources, Class<T> targetClass) {
        List<T> targets = new ArrayList<>();
        if (sources == null) {
            return targets;
        }
        for (Object source : sources) {
            targets.add(copy(source, targetClass));
        }
        return targets;
    }
}
