package com.valnevo.totems.policy.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ConvertBeanUtil {

    /**
     * Copies each element into a new instance of the target class, field by field through JSON,
     * so properties of the same name carry over. Null in, empty list out.
     */
    public static <T> List<T> list2OtherList(List<?> source, Class<T> targetClass) {
        List<T> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        for (Object o : source) {
            result.add(JSON.parseObject(JSON.toJSONString(o), targetClass));
        }
        return result;
    }

    /**
     * Cuts the list into consecutive chunks of at most size elements.
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || list.isEmpty() || size <= 0) {
            return result;
        }
        for (int i = 0; i < list.size(); i += size) {
            result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return result;
    }
}
