/*
 * Copies an object or list into another type by serializing it to JSON with fastjson and parsing
 * that text as the target class. Properties are matched by their JSON names, and unmatched ones
 * are dropped.
 */
package com.valnevo.totems.patrol.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * @Description 对象类型转换工具
 */
public class ObjectConversion {
    /**
     * @Description 通用复制对象集合方式
     * @Param [sourceList, clazz]
     * @return java.util.List<T> 目标类型集合
     **/
    public static <T> List<T> copyProperties(List<?> sourceList, Class<T> clazz) {
        String oldOb = JSON.toJSONString(sourceList);
        return JSON.parseArray(oldOb,clazz);
    }

    public static <T> T copyProperties(Object ob, Class<T> clazz) {
        String oldOb = JSON.toJSONString(ob);
        return JSON.parseObject(oldOb, clazz);
    }
}
