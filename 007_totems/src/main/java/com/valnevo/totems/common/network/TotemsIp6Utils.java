/*
 * Classifies IPv6 text as one address, a prefix subnet or a start-end range; the subnet and range
 * checks split the text and run isIp6 on each address part.
 */
package com.valnevo.totems.common.network;

import java.net.Inet6Address;
import java.net.InetAddress;

public class TotemsIp6Utils {

    /**
     * One IPv6 address, e.g. "2001:db8::1".
     */
    public static boolean isIp6(String ip) {
        // Text without a colon, such as an IPv4 address or a host name, is rejected before
        // resolving, as is subnet or range text.
        if (ip == null || !ip.contains(":") || ip.contains("/") || ip.contains("-")) {
            return false;
        }
        try {
            return InetAddress.getByName(ip.trim()) instanceof Inet6Address;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An IPv6 subnet, e.g. "2001:db8::/64" (prefix 0 to 128).
     */
    public static boolean isIp6Mask(String ip) {
        if (ip == null) {
            return false;
        }
        String[] arr = ip.trim().split("/");
        if (arr.length != 2 || !isIp6(arr[0])) {
            return false;
        }
        try {
            int mask = Integer.parseInt(arr[1]);
            // The prefix must parse as an int in 0..128, so "2001:db8::/129" and "2001:db8::/x"
            // give false.
            return mask >= 0 && mask <= 128;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An IPv6 range "start-end" of two IPv6 addresses.
     */
    public static boolean isIp6Range(String ip) {
        if (ip == null) {
            return false;
        }
        String[] arr = ip.trim().split("-");
        // Each side is checked on its own; their order is not compared.
        return arr.length == 2 && isIp6(arr[0]) && isIp6(arr[1]);
    }
}
