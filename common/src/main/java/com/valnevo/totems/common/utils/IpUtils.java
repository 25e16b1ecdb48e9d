package com.valnevo.totems.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.google.common.net.InetAddresses;

/**
 * IPv4 address arithmetic. An address is written in one of three forms: a single address
 * ("10.0.0.1"), a subnet ("10.0.0.0/24") or a range ("10.0.0.1-10.0.0.9"). Numbers are the unsigned
 * 32-bit value of an address (0 .. 4294967295).
 */
public class IpUtils {

    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final Pattern IPV4 = Pattern.compile("^" + OCTET + "(\\." + OCTET + "){3}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    protected IpUtils() {
    }

    /** Whether ip is a single IPv4 address. */
    public static boolean isIP(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    /** Whether ip is an IPv4 subnet "a.b.c.d/n" with n in 0..32, or "a.b.c.d/m.m.m.m" with a dotted mask. */
    public static boolean isIPSegment(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.trim().split("/");
        if (parts.length != 2 || !isIP(parts[0])) {
            return false;
        }
        String mask = parts[1].trim();
        if (DIGITS.matcher(mask).matches()) {
            return mask.length() <= 2 && Integer.parseInt(mask) <= 32;
        }
        return isIP(mask) && getNetmaskLength(mask) >= 0;
    }

    /** Whether ip has the form of an IPv4 range "start-end" (both ends IPv4 addresses; their order is not checked). */
    public static boolean isIPRange(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.trim().split("-");
        return parts.length == 2 && isIP(parts[0]) && isIP(parts[1]);
    }

    /** Whether ip is an IPv6 address. */
    public static boolean isIPv6(String ip) {
        return ip != null && ip.contains(":") && InetAddresses.isInetAddress(ip.trim());
    }

    /**
     * Whether every comma-separated item of ips is an IPv4 address, subnet or range (no item is
     * empty).
     */
    public static boolean isIPV4Strs(String ips) {
        if (ips == null || ips.trim().isEmpty()) {
            return false;
        }
        for (String item : ips.split(",", -1)) {
            String s = item.trim();
            if (!(isIP(s) || isIPSegment(s) || isIPRange(s))) {
                return false;
            }
        }
        return true;
    }

    /** The number of an IPv4 address; null when ip is not one. */
    public static Long IPv4StringToNum(String ip) {
        if (!isIP(ip)) {
            return null;
        }
        long num = 0;
        for (String octet : ip.trim().split("\\.")) {
            num = (num << 8) | Integer.parseInt(octet);
        }
        return num;
    }

    /** The dotted IPv4 address of a number. */
    public static String IPv4NumToString(long num) {
        return ((num >> 24) & 0xFF) + "." + ((num >> 16) & 0xFF) + "." + ((num >> 8) & 0xFF) + "." + (num & 0xFF);
    }

    /** The dotted IPv4 address of a number given as text. */
    public static String IPv4NumToString(String num) {
        return IPv4NumToString(Long.parseLong(num.trim()));
    }

    /** The mask length of a subnet (the number after "/", or the bits of a dotted mask). */
    public static int getMaskBit(String segment) {
        String mask = segment.trim().split("/")[1].trim();
        if (DIGITS.matcher(mask).matches()) {
            return Integer.parseInt(mask);
        }
        return getNetmaskLength(mask);
    }

    /** The number of leading one bits of a dotted netmask ("255.255.255.0" gives 24); -1 when it is no netmask. */
    public static int getNetmaskLength(String netmask) {
        Long num = IPv4StringToNum(netmask);
        if (num == null) {
            return -1;
        }
        int bits = Long.bitCount(num);
        long expected = bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
        return num == expected ? bits : -1;
    }

    /** The dotted netmask of a mask length ("24" gives "255.255.255.0"). */
    public static String getMaskMap(String maskBit) {
        return IPv4NumToString(maskOf(Integer.parseInt(maskBit.trim())));
    }

    private static long maskOf(int bits) {
        return bits == 0 ? 0 : (0xFFFFFFFFL << (32 - bits)) & 0xFFFFFFFFL;
    }

    /** The address part of a subnet ("10.0.0.5/24" gives "10.0.0.5"). */
    public static String getIpFromIpSegment(String segment) {
        return segment.trim().split("/")[0].trim();
    }

    /** The subnet of length maskBit that holds ip, as "network/maskBit" ("10.1.2.3", 24 gives "10.1.2.0/24"). */
    public static String getSegment(String ip, Integer maskBit) {
        long network = IPv4StringToNum(ip) & maskOf(maskBit);
        return IPv4NumToString(network) + "/" + maskBit;
    }

    /**
     * The first address of an address in any of the three forms: the address itself, the network
     * address of a subnet, the start of a range.
     */
    public static String getStartIp(String address) {
        return IPv4NumToString(bounds(address)[0]);
    }

    /**
     * The last address of an address in any of the three forms: the address itself, the broadcast
     * address of a subnet, the end of a range.
     */
    public static String getEndIp(String address) {
        return IPv4NumToString(bounds(address)[1]);
    }

    /** Same as {@link #getStartIp}. */
    public static String getStartIpFromIpAddress(String address) {
        return getStartIp(address);
    }

    /** Same as {@link #getEndIp}. */
    public static String getEndIpFromIpAddress(String address) {
        return getEndIp(address);
    }

    /** The start of a range "start-end". */
    public static String getStartIpFromRange(String range) {
        return range.trim().split("-")[0].trim();
    }

    /** The end of a range "start-end". */
    public static String getEndIpFromRange(String range) {
        return range.trim().split("-")[1].trim();
    }

    /** The numbers of the first and last address of an address in any of the three forms, as "start-end". */
    public static String getStartToEndByIp(String address) {
        long[] b = bounds(address);
        return b[0] + "-" + b[1];
    }

    /**
     * The numbers of the first and last address of an address in any of the three forms.
     *
     * @throws IllegalArgumentException when address is in none of them
     */
    public static long[] bounds(String address) {
        String s = address == null ? "" : address.trim();
        if (isIP(s)) {
            long n = IPv4StringToNum(s);
            return new long[]{n, n};
        }
        if (isIPSegment(s)) {
            long mask = maskOf(getMaskBit(s));
            long network = IPv4StringToNum(getIpFromIpSegment(s)) & mask;
            return new long[]{network, network | (~mask & 0xFFFFFFFFL)};
        }
        if (isIPRange(s)) {
            return new long[]{IPv4StringToNum(getStartIpFromRange(s)), IPv4StringToNum(getEndIpFromRange(s))};
        }
        throw new IllegalArgumentException("not an IPv4 address, subnet or range: " + address);
    }

    /**
     * The fewest subnets that together cover exactly the addresses of a range (or of an address or
     * subnet), in ascending order, as "network/length".
     */
    public static List<String> convertRangeToSubnet(String range) {
        long[] b = bounds(range);
        List<String> subnets = new ArrayList<>();
        long start = b[0];
        long end = b[1];
        while (start <= end) {
            int bits = 32;
            // grow the block while it stays aligned at start and within end
            while (bits > 0) {
                long size = 1L << (32 - (bits - 1));
                if ((start & (size - 1)) != 0 || start + size - 1 > end) {
                    break;
                }
                bits--;
            }
            subnets.add(IPv4NumToString(start) + "/" + bits);
            start += 1L << (32 - bits);
        }
        return subnets;
    }

    /**
     * Whether port is a port (0..65535), a range "a-b" of ports with a not above b, or a
     * comma-separated list of these.
     */
    public static boolean isValidPortString(String port) {
        if (port == null || port.trim().isEmpty()) {
            return false;
        }
        for (String item : port.split(",", -1)) {
            String[] ends = item.trim().split("-", -1);
            if (ends.length > 2) {
                return false;
            }
            int previous = -1;
            for (String end : ends) {
                String p = end.trim();
                if (!DIGITS.matcher(p).matches() || p.length() > 5 || Integer.parseInt(p) > 65535
                        || Integer.parseInt(p) < previous) {
                    return false;
                }
                previous = Integer.parseInt(p);
            }
        }
        return true;
    }
}
