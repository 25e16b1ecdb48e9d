package com.valnevo.totems.policy.common.utils;

import java.util.regex.Pattern;

/**
 * IPv4 text checks and subnet bounds.
 */
public class IpUtils {

    private static final Pattern IP = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * One IPv4 address, e.g. "10.0.0.1".
     */
    public static boolean isIP(String ip) {
        return ip != null && IP.matcher(ip.trim()).matches();
    }

    /**
     * An IPv4 range "start-end" whose start is not above its end.
     */
    public static boolean isIPRange(String ip) {
        if (ip == null) {
            return false;
        }
        String[] arr = ip.trim().split("-");
        return arr.length == 2 && isIP(arr[0]) && isIP(arr[1]) && ipToLong(arr[0]) <= ipToLong(arr[1]);
    }

    /**
     * An IPv4 subnet "ip/len" (len 0 to 32) or "ip/mask" (dotted mask).
     */
    public static boolean isIPSegment(String ip) {
        if (ip == null) {
            return false;
        }
        String[] arr = ip.trim().split("/");
        if (arr.length != 2 || !isIP(arr[0])) {
            return false;
        }
        return maskLength(arr[1]) >= 0;
    }

    /**
     * The first address of the subnet "ip/len".
     */
    public static String getStartIp(String segment) {
        String[] arr = segment.trim().split("/");
        long mask = maskBits(maskLength(arr[1]));
        return longToIp(ipToLong(arr[0]) & mask);
    }

    /**
     * The last address of the subnet "ip/len".
     */
    public static String getEndIp(String segment) {
        String[] arr = segment.trim().split("/");
        long mask = maskBits(maskLength(arr[1]));
        return longToIp((ipToLong(arr[0]) & mask) | (~mask & 0xFFFFFFFFL));
    }

    public static long ipToLong(String ip) {
        String[] parts = ip.trim().split("\\.");
        long value = 0;
        for (String part : parts) {
            value = (value << 8) | Integer.parseInt(part);
        }
        return value;
    }

    public static String longToIp(long value) {
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }

    private static long maskBits(int length) {
        return length == 0 ? 0L : (0xFFFFFFFFL << (32 - length)) & 0xFFFFFFFFL;
    }

    /**
     * -1 when the text is neither a prefix length nor a contiguous dotted mask.
     */
    private static int maskLength(String mask) {
        mask = mask.trim();
        if (isIP(mask)) {
            long bits = ipToLong(mask);
            int length = Long.bitCount(bits);
            return maskBits(length) == bits ? length : -1;
        }
        try {
            int length = Integer.parseInt(mask);
            return length >= 0 && length <= 32 ? length : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
