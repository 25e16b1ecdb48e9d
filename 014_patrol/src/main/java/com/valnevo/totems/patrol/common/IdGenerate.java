package com.valnevo.totems.patrol.common;

import java.util.UUID;

/**
 * Id generator of the patrol records.
 */
public class IdGenerate {
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
