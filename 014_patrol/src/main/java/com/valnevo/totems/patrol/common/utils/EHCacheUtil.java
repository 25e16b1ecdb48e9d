/*
 * Wraps Ehcache in static helpers: loading the class builds one CacheManager and a default cache
 * named "cache". Key-only methods work on that default cache, and named-cache methods look caches
 * up on the shared manager. Entries can carry a time to live in seconds, and incr layers a counter
 * over get and put.
 */
package com.valnevo.totems.patrol.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.ehcache.EhCacheManagerUtils;

/**
 * @Description 缓存工具类
 */
public class EHCacheUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(EHCacheUtil.class);

    /**
     * Order matters: cacheManager is set first because initCache needs it. If building fails the
     * field stays null, checkCacheManager throws, and class initialization fails.
     */
    private static CacheManager cacheManager = initCacheManager();
    private static Cache cache = initCache("cache");


    public static CacheManager initCacheManager() {
        try {
            if (cacheManager == null) {
                cacheManager = EhCacheManagerUtils.buildCacheManager();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheManager;
    }

    public static Cache initCache(String cacheName) {
        checkCacheManager();
        // Adding only when absent lets repeated calls with one name reuse the existing cache.
        if (null == cacheManager.getCache(cacheName)) {
            cacheManager.addCache(cacheName);
        }
        return cacheManager.getCache(cacheName);
    }

    public static Object get(String cacheName, Object key) {
        // The named cache must already exist: initCache or getValue create it, but this method
        // does not.
        Cache myCache = cacheManager.getCache(cacheName);
        Element element = myCache.get(key);
        if (null == element) {
            return null;
        }
        return element.getObjectValue();
    }

    public static Object get(Object key) {
        Element element = cache.get(key);
        if (null == element) {
            return null;
        }
        return element.getObjectValue();

    }

    public static Cache initMyCache(String cacheName) {
        return initCache(cacheName);
    }

    public static void put(Object key, Object value, Integer timeToLiveSeconds) {
        checkCache();
        Element element = new Element(key, value);
        // With a null TTL the element keeps the cache's default expiry.
        if (timeToLiveSeconds != null) {
            element.setTimeToLive(timeToLiveSeconds);
        }

        cache.put(element);
    }

    public static void incr(Object key, Integer incrSize, Integer timeToLiveSeconds) {
        Object o = get(key);
        if (o == null){
            put(key, incrSize, timeToLiveSeconds);
        } else {
            // The stored value must be an Integer or the cast throws ClassCastException. For a
            // stored 5 and incrSize 2, 7 is written back, and since put creates a new element the
            // time to live restarts.
            AtomicInteger value = new AtomicInteger((Integer) o);
            put(key, value.addAndGet(incrSize), timeToLiveSeconds);
        }
    }

    /**
     * 获取指定缓存值
     * @param cacheName 存放缓存变量的名称
     * @param key 缓存变量key值
     * @return 缓存值，不存在时返回null
     * @throws Exception
     */
    public static Object getValue(String cacheName,String key) throws Exception {
        try {
            Cache myCache = cacheManager.getCache(cacheName);
            if (myCache == null) {
                myCache = initMyCache(cacheName);
            }
            // A missing key makes get return null, so getObjectValue throws and the catch turns
            // that into null, as it does for any other failure.
            return myCache.get(key).getObjectValue();
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * 删除指定缓存
     * @param key 缓存变量key值
     * @return 是否删除成功
     */
    public static boolean del(String key) {
        try {
            cache.remove(key);
            return true;
        } catch (Exception e) {
            LOGGER.error("remove key {}failed!!!", key, e);
            return false;
        }

    }


    public static void shutdown() {
        cacheManager.shutdown();
    }

    public static void remove(String cacheName,String key) {
        Cache cache = cacheManager.getCache(cacheName);
        cache.remove(key);
    }
    
    private static void checkCacheManager() {
        if(null == cacheManager) {
            throw new IllegalArgumentException("调用前请先初始化CacheManager值：EHCacheUtil.initCacheManager");
        }
    }
    
    private static void checkCache() {
        if(null == cache) {
            throw new IllegalArgumentException("调用前请先初始化Cache值：EHCacheUtil.initCache(参数)");
        }
    }

}
