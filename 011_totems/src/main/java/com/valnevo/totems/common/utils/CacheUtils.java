package com.valnevo.totems.common.utils;

/**
 *缓存工具类
 */
public class CacheUtils {

}
