/*
 * Static helpers that test and split port text, where a range is two decimal ports joined by one
 * hyphen.
 */
package com.valnevo.totems.common.utils;

/**
 * Port text helpers: a range is written "start-end" (e.g. "80-90").
 */
public class PortUtils {

    public static boolean isPortRange(String port) {
        if (port == null) {
            return false;
        }
        String[] parts = port.trim().split("-");
        // Each side is trimmed before the check, so " 80 - 90 " passes. "80" has one part and
        // "80-90-100" has three, so both return false.
        return parts.length == 2 && isPort(parts[0]) && isPort(parts[1]);
    }

    /**
     * Expects a range that isPortRange already accepted. Given plain "80", getEndPort throws
     * ArrayIndexOutOfBoundsException because split leaves only one element.
     */
    public static String getStartPort(String portRange) {
        return portRange.trim().split("-")[0].trim();
    }

    public static String getEndPort(String portRange) {
        return portRange.trim().split("-")[1].trim();
    }

    private static boolean isPort(String text) {
        String t = text.trim();
        // The five-digit cap keeps parseInt from overflowing. "65536" passes this test but fails
        // the bound below, and "+80" or "8 0" fail the digit test.
        if (t.isEmpty() || t.length() > 5 || !t.chars().allMatch(Character::isDigit)) {
            return false;
        }
        return Integer.parseInt(t) <= 65535;
    }
}
