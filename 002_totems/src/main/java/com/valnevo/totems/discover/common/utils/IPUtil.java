package com.valnevo.totems.discover.common.utils;

/**
 * IPv4 helpers. A range is written as a single address ("10.0.0.1"), a span
 * ("10.0.0.1-10.0.0.20" or "10.0.0.1-20") or a subnet ("10.0.0.0/24").
 */
public class IPUtil {

    public static long ipToLong(String ip) {
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + ip);
        }
        long value = 0;
        for (String part : parts) {
            int octet = Integer.parseInt(part.trim());
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + ip);
            }
            value = (value << 8) | octet;
        }
        return value;
    }

    public static String IPv4NumToString(long ip) {
        return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
    }

    /**
     * First and last address of the range (for a subnet: network and broadcast address).
     */
    public static long[] getIpStartEnd(String range) {
        String r = range.trim();
        if (r.contains("/")) {
            String[] parts = r.split("/");
            int bits = Integer.parseInt(parts[1].trim());
            long mask = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
            long start = ipToLong(parts[0]) & mask;
            long end = start | (~mask & 0xFFFFFFFFL);
            return new long[]{start, end};
        }
        if (r.contains("-")) {
            String[] parts = r.split("-");
            long start = ipToLong(parts[0]);
            String last = parts[1].trim();
            long end;
            if (last.contains(".")) {
                end = ipToLong(last);
            } else {
                end = (start & 0xFFFFFF00L) | Integer.parseInt(last);
            }
            return new long[]{Math.min(start, end), Math.max(start, end)};
        }
        long ip = ipToLong(r);
        return new long[]{ip, ip};
    }

    /**
     * True when ip lies in the range; false for text that is no address or range.
     */
    public static boolean checkIpRange(String ip, String range) {
        try {
            long[] startEnd = getIpStartEnd(range);
            long value = ipToLong(ip);
            return value >= startEnd[0] && value <= startEnd[1];
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isInRange(String ip, String range) {
        return checkIpRange(ip, range);
    }

    /**
     * Prefix length of a dotted mask ("255.255.255.0" gives 24).
     */
    public static int getNetMask(String mask) {
        return Long.bitCount(ipToLong(mask));
    }

    /**
     * Subnet of ip with the prefix length, as "network/bits".
     */
    public static String getSegment(String ip, int maskBit) {
        long mask = maskBit == 0 ? 0 : (0xFFFFFFFFL << (32 - maskBit)) & 0xFFFFFFFFL;
        return IPv4NumToString(ipToLong(ip) & mask) + "/" + maskBit;
    }
}
