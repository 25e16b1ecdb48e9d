package com.valnevo.totems.common.utils;

import java.util.UUID;

public class UUIDUtil {

    /**
     * A random UUID as 32 hex digits, without dashes.
     */
    public static String getUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
