package com.valnevo.totems.common.network;

import com.valnevo.totems.common.utils.IpUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * IPv4 checks of the product: single address, subnet (mask), range, and the first/last address of any.
 */
public class TotemsIp4Utils {

    private TotemsIp4Utils() {
    }

    /** Whether value is a single IPv4 address. */
    public static boolean isIp4(String value) {
        return IpUtils.isIP(value);
    }

    /** Whether value is an IPv4 subnet "a.b.c.d/n" (or with a dotted mask). */
    public static boolean isIp4Mask(String value) {
        return IpUtils.isIPSegment(value);
    }

    /** Whether value is an IPv4 range "start-end". */
    public static boolean isIp4Range(String value) {
        return IpUtils.isIPRange(value);
    }

    /** The first and last address (dotted) of an address, subnet or range. */
    public static Pair<String, String> getIpStartEndString(String value) {
        return Pair.of(IpUtils.getStartIp(value), IpUtils.getEndIp(value));
    }
}
