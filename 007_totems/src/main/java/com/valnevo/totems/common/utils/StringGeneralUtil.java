package com.valnevo.totems.common.utils;

public class StringGeneralUtil {

    /**
     * Drops one trailing comma, if there is one.
     */
    public static String removeLastComma(String str) {
        if (str != null && str.endsWith(",")) {
            return str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Drops one leading comma, if there is one.
     */
    public static String removeFirstComma(String str) {
        if (str != null && str.startsWith(",")) {
            return str.substring(1);
        }
        return str;
    }
}
