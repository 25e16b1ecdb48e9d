/*
 * Exposes the injected geoip2-mmdb-path value through a static getter, which returns null until
 * Spring has created this bean.
 */
package com.valnevo.totems.common.utils;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Geoip2ParamConfig {
    private static String MMDB_PATH;

    public static String getMmdbPath() {
        return MMDB_PATH;
    }

    @Value("${geoip2-mmdb-path}")
    public void setMmdbPath(String mmdbPath) {
        MMDB_PATH = mmdbPath;
    }
}
