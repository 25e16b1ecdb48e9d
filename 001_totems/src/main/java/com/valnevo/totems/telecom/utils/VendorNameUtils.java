/*
 * Maps a few vendor names to a preferred form using the same pattern as ModelNumberUtils: an
 * exact-match lookup in a static table, falling back to the input.
 */
package com.valnevo.totems.telecom.utils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class VendorNameUtils {
    private static final Map<String, String> map = new HashMap<>();

    static {
        map.put("华三", "新华三");
        map.put("网御星云", "网御");
        map.put("360网神", "网神");
    }

    public static String getVendorName(String name) {
        String formatName = map.get(name);
        if (StringUtils.isBlank(formatName)) {
            return name;
        }
        return formatName;
    }

    /**
     * Prints the mapped form of one sample key.
     */
    public static void main(String[] args) {
        String name = "华三";
        System.out.println(getVendorName(name));
    }
}
