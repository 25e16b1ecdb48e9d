package com.valnevo.totems.common.utils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Ids: random UUIDs without dashes and short random base-62 strings.
 */
public class IdGen {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    private IdGen() {
    }

    /** A random UUID as 32 hex characters, without dashes. */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** length random characters of 0-9, A-Z, a-z. */
    public static String randomBase62(int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = BASE62[RANDOM.nextInt(BASE62.length)];
        }
        return new String(chars);
    }
}
