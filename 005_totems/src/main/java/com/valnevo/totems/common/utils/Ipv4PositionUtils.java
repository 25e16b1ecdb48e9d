/*
 * Looks up the city-level location of an IPv4 string through the shared reader held by
 * Ipv4PositionEnum. It returns null instead of throwing when the reader is missing, the input is
 * empty, or the lookup fails.
 */
package com.valnevo.totems.common.utils;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.CityResponse;

import java.io.IOException;
import java.net.InetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ip归属地查询工具类
 */
public class Ipv4PositionUtils {

    private static final Logger logger = LoggerFactory.getLogger(Ipv4PositionUtils.class);

    public static CityResponse getCityResponseByIpv4(String ipv4) {
        DatabaseReader reader = Ipv4PositionEnum.INSTANCE.getReader();
        // The reader is null when the database file could not be opened during enum
        // initialization.
        if (reader == null) {
            logger.error("IP归属地 DatabaseReader reader 获取失败!");
            return null;
        }

        if (AliStringUtils.isEmpty(ipv4)) {
            return null;
        }

        CityResponse response = null;
        try {
            // getByName also accepts host names and resolves them; an address absent from the
            // database ends in GeoIp2Exception.
            InetAddress ipAddress = InetAddress.getByName(ipv4);
            response = reader.city(ipAddress);
            return response;
        } catch (IOException e) {
            logger.error("Ipv4PositionUtils >>IOException >>getCityResponseByIpv4 " + e.getMessage());
            return null;
        } catch (GeoIp2Exception e) {
            logger.error("Ipv4PositionUtils >>GeoIp2Exception >>getCityResponseByIpv4 " + e.getMessage());
            return null;
        }
    }
}
