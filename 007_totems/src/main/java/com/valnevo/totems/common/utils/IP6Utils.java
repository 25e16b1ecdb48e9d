package com.valnevo.totems.common.utils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IP6Utils {

    /**
     * The 128-bit value of an IPv6 address (an IPv4 address gives its 32-bit value).
     */
    public static BigInteger ipv6ToInt(String ipv6) {
        try {
            String host = ipv6.trim();
            // IPv4 text is parsed in its IPv4-mapped form; brackets keep the parse literal-only (no name lookup).
            if (host.indexOf(':') < 0) {
                host = "::ffff:" + host;
            }
            if (!host.startsWith("[")) {
                host = "[" + host + "]";
            }
            return new BigInteger(1, InetAddress.getByName(host).getAddress());
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("非法的IPv6地址: " + ipv6, e);
        }
    }
}
