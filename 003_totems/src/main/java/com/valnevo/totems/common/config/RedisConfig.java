/*
 * Supplies the cache manager behind the application's cache annotations, keeping cached entries in
 * Redis through the injected connection factory.
 */
package com.valnevo.totems.common.config;

import java.time.Duration;
import java.util.Collections;

import org.springframework.cache.CacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.cache.RedisCacheConfiguration;
import org.springframework.data.redis.cache.RedisCacheManager;
import org.springframework.data.redis.cache.RedisCacheWriter;
import org.springframework.data.redis.connection.RedisConnectionFactory;

/**
 * @Description   redis配置类
 * 
 */
@Configuration
public class RedisConfig {
 
    @Bean
    public CacheManager cacheManager(RedisConnectionFactory redisConnectionFactory) {

        // The locking writer guards cache writes with a lock in Redis. Only the cache named
        // whaleCache gets preset settings: entries expire one hour after being written, and null
        // results are not stored, so a method returning null runs again on the next call. Other
        // cache names use the builder's defaults. transactionAware holds back puts and evictions
        // until a surrounding Spring transaction commits.
        RedisCacheManager cacheManager = RedisCacheManager.builder(RedisCacheWriter.lockingRedisCacheWriter(redisConnectionFactory))
                .withInitialCacheConfigurations(Collections.singletonMap("whaleCache", RedisCacheConfiguration.defaultCacheConfig().entryTtl(Duration.ofHours(1))
                        .disableCachingNullValues())
                ).transactionAware()
                .build();

        return cacheManager;
    }

}
