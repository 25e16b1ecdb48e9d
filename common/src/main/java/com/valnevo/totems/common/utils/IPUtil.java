package com.valnevo.totems.common.utils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import com.google.common.net.InetAddresses;
import com.valnevo.totems.common.enums.IPTypeEnum;

/**
 * IPv4 and IPv6 address checks and arithmetic (IPv4 rules as in {@link IpUtils}), and resolving
 * domain names.
 */
public class IPUtil extends IpUtils {

    private IPUtil() {
    }

    /** The number of an IPv4 address. */
    public static long ipToLong(String ip) {
        Long num = IPv4StringToNum(ip);
        if (num == null) {
            throw new IllegalArgumentException("not an IPv4 address: " + ip);
        }
        return num;
    }

    /** The dotted IPv4 address of a number. */
    public static String longToIP(long num) {
        return IPv4NumToString(num);
    }

    /** The mask length of a subnet, as text ("10.0.0.0/24" gives "24"). */
    public static String getMaskBitFromIpSegment(String segment) {
        return String.valueOf(getMaskBit(segment));
    }

    /** The numbers of the network and broadcast address of the subnet ip/maskBit. */
    public static long[] getIpStartEndBySubnetMask(String ip, String maskBit) {
        return bounds(ip.trim() + "/" + maskBit.trim());
    }

    /** Whether ip is an IPv6 subnet "address/n" with n in 0..128. */
    public static boolean isIPv6Segment(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.trim().split("/");
        if (parts.length != 2 || !isIPv6(parts[0]) || !parts[1].trim().matches("\\d{1,3}")) {
            return false;
        }
        return Integer.parseInt(parts[1].trim()) <= 128;
    }

    /** Whether ip is an IPv6 range "start-end" with start not above end. */
    public static boolean isIPv6Range(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.trim().split("-");
        if (parts.length != 2 || !isIPv6(parts[0]) || !isIPv6(parts[1])) {
            return false;
        }
        return ipv6ToNum(parts[0]).compareTo(ipv6ToNum(parts[1])) <= 0;
    }

    /** The first and last address of the IPv6 subnet "address/n". */
    public static String[] getIPv6RangeBySubnet(String subnet) {
        String[] parts = subnet.trim().split("/");
        int bits = Integer.parseInt(parts[1].trim());
        BigInteger all = BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE);
        BigInteger hostMask = BigInteger.ONE.shiftLeft(128 - bits).subtract(BigInteger.ONE);
        BigInteger network = ipv6ToNum(parts[0]).and(all.xor(hostMask));
        return new String[]{numToIpv6(network), numToIpv6(network.or(hostMask))};
    }

    private static BigInteger ipv6ToNum(String ip) {
        return new BigInteger(1, InetAddresses.forString(ip.trim()).getAddress());
    }

    private static String numToIpv6(BigInteger num) {
        byte[] raw = num.toByteArray();
        byte[] bytes = new byte[16];
        int copy = Math.min(raw.length, 16);
        System.arraycopy(raw, raw.length - copy, bytes, 16 - copy, copy);
        try {
            return InetAddresses.toAddrString(InetAddress.getByAddress(bytes));
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The addresses of the given type that a domain name resolves to; an address passed in is
     * returned as it is; a name that does not resolve gives an empty list.
     */
    public static List<String> converDomainToIp(String domain, IPTypeEnum type) {
        List<String> ips = new ArrayList<>();
        if (domain == null || domain.trim().isEmpty()) {
            return ips;
        }
        try {
            for (InetAddress address : InetAddress.getAllByName(domain.trim())) {
                boolean v6 = address instanceof java.net.Inet6Address;
                if (type == null || (type == IPTypeEnum.IP6) == v6) {
                    ips.add(InetAddresses.toAddrString(address));
                }
            }
        } catch (UnknownHostException e) {
            return ips;
        }
        return ips;
    }
}
