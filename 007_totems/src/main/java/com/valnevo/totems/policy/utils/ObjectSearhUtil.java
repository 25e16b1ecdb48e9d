/*
 * Both methods split the input on commas, trim each item, classify it, and emit one start/end pair
 * per recognised item while skipping the rest. IPv4 classification and subnet bounds come from
 * IpUtils. IPv6 subnets are computed here with BigInteger arithmetic and formatted back through
 * toIp6.
 */
package com.valnevo.totems.policy.utils;

import com.valnevo.totems.policy.common.utils.IpUtils;
import com.valnevo.totems.whale.common.CommonRangeStringDTO;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns a searched address (one address, "start-end" or a subnet) into the address ranges the
 * whale searches take.
 */
public class ObjectSearhUtil {

    /**
     * IPv4: one range per comma-separated item; an item that is no address, range or subnet is
     * skipped.
     */
    public static List<CommonRangeStringDTO> getRangeByContent(String content) {
        List<CommonRangeStringDTO> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        for (String item : content.split(",")) {
            item = item.trim();
            if (IpUtils.isIP(item)) {
                list.add(new CommonRangeStringDTO(item, item));
            } else if (IpUtils.isIPRange(item)) {
                String[] arr = item.split("-");
                list.add(new CommonRangeStringDTO(arr[0].trim(), arr[1].trim()));
            } else if (IpUtils.isIPSegment(item)) {
                list.add(new CommonRangeStringDTO(IpUtils.getStartIp(item), IpUtils.getEndIp(item)));
            }
        }
        return list;
    }

    /**
     * IPv6: the same for IPv6 addresses, "start-end" ranges and "addr/len" subnets.
     */
    public static List<CommonRangeStringDTO> getIP6RangeByContent(String content) {
        List<CommonRangeStringDTO> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        for (String item : content.split(",")) {
            item = item.trim();
            try {
                // The tests run in this order, so an item containing both '/' and '-' is treated
                // as a subnet.
                if (item.contains("/")) {
                    String[] arr = item.split("/");
                    int length = Integer.parseInt(arr[1].trim());
                    // signum 1 reads the 16 address bytes as unsigned, so an address with its top
                    // bit set stays positive.
                    BigInteger ip = new BigInteger(1, InetAddress.getByName(arr[0].trim()).getAddress());
                    // The mask has 128 - length low one-bits. For /120 it is 2^8 - 1 = 255, so
                    // start clears the last 8 bits and start.or(mask) sets them: "2001:db8::5/120"
                    // gives 2001:db8:0:0:0:0:0:0 to 2001:db8:0:0:0:0:0:ff.
                    BigInteger hostMask = BigInteger.ONE.shiftLeft(128 - length).subtract(BigInteger.ONE);
                    BigInteger start = ip.andNot(hostMask);
                    list.add(new CommonRangeStringDTO(toIp6(start), toIp6(start.or(hostMask))));
                } else if (item.contains("-")) {
                    String[] arr = item.split("-");
                    list.add(new CommonRangeStringDTO(arr[0].trim(), arr[1].trim()));
                } else if (item.contains(":")) {
                    list.add(new CommonRangeStringDTO(item, item));
                }
            } catch (UnknownHostException | NumberFormatException e) {
                // not an IPv6 item: skipped
            }
        }
        return list;
    }

    private static String toIp6(BigInteger value) throws UnknownHostException {
        // toByteArray is minimal and may add a sign byte, so a value with the top bit set gives 17
        // bytes and a small value gives fewer than 16.
        byte[] raw = value.toByteArray();
        byte[] bytes = new byte[16];
        int copy = Math.min(raw.length, 16);
        // Copies the low bytes right-aligned into a zero-filled 16-byte array, dropping any sign
        // byte, so getByAddress always gets exactly 16 bytes and returns an IPv6 address.
        System.arraycopy(raw, raw.length - copy, bytes, 16 - copy, copy);
        // getHostAddress writes all eight groups without :: compression, so results can differ in
        // text from the compressed form a user typed.
        return InetAddress.getByAddress(bytes).getHostAddress();
    }
}
