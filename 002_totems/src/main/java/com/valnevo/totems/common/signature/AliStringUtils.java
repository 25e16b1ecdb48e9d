/*
 * True only for null or zero-length text; whitespace counts as content.
 */
package com.valnevo.totems.common.signature;

/**
 * String checks.
 */
public class AliStringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
