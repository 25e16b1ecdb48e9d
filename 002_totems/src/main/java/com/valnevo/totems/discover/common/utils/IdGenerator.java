/*
 * Makes random identifiers: a 32-hex-character UUID with its dashes removed, or a Base62 string of
 * the requested length drawn from one shared SecureRandom.
 */
package com.valnevo.totems.discover.common.utils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Ids of the discovery records: uuids without dashes and short random Base62 strings.
 */
public class IdGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final char[] BASE62 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String randomBase62(int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each character is uniform over the 62 symbols; a length of 0 gives an empty string.
            chars[i] = BASE62[RANDOM.nextInt(BASE62.length)];
        }
        return new String(chars);
    }
}
