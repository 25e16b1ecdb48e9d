package com.valnevo.totems.discover.common.utils;

/**
 * Text cutting for device names and system info.
 */
public class NameUtils {

    /**
     * Text between start and end; from start to the end of the text when end is missing;
     * "" when start is missing.
     */
    public static String subString(String text, String start, String end) {
        if (text == null) {
            return "";
        }
        int from = text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
    }

    /**
     * A CDP device id may carry the serial number in brackets ("SW1(FOX123)") and the domain
     * ("SW1.example.com"): the plain device name is kept.
     */
    public static String disposeCdpRemDeviceName(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        String name = deviceId.trim();
        int bracket = name.indexOf('(');
        if (bracket > 0) {
            name = name.substring(0, bracket);
        }
        int dot = name.indexOf('.');
        if (dot > 0 && !name.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            name = name.substring(0, dot);
        }
        return name;
    }
}
