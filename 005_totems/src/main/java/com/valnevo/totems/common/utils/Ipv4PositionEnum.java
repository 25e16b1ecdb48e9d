/*
 * Holds a single shared GeoIP2 DatabaseReader, opened from the configured mmdb path when the enum
 * constant is initialized; getReader hands it to every caller.
 */
package com.valnevo.totems.common.utils;

import com.maxmind.geoip2.DatabaseReader;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ip定位枚舉實例
 */
public enum  Ipv4PositionEnum {

    INSTANCE;

    private final Logger logger = LoggerFactory.getLogger(Ipv4PositionEnum.class);

    private DatabaseReader reader = null;

    Ipv4PositionEnum() {
        try {
            File database = new File(Geoip2ParamConfig.getMmdbPath());
            reader = new DatabaseReader.Builder(database).build();
        } catch (IOException e) {
            // If opening fails, reader stays null, so callers of getReader must check for null.
            logger.error("ipv4 获取定位", e);
        }
    }

    public DatabaseReader getReader() {
        return reader;
    }

}
