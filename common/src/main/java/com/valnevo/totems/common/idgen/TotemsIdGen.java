package com.valnevo.totems.common.idgen;

import java.util.UUID;

/**
 * Ids of the product: random UUIDs without dashes.
 */
public class TotemsIdGen {

    private TotemsIdGen() {
    }

    /** A random UUID as 32 hex characters, without dashes. */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
