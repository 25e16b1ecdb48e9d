// Stand-in for the whale engine client library's IPv4 address value (one end of an IP4AddressRangePO).
package com.valnevo.totems.whale.common.domain.ip;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.serializer.ToStringSerializer;

@JSONType(serializer = ToStringSerializer.class)
public class IP4AddressPO implements Comparable<IP4AddressPO> {

    private final Long address;

    public IP4AddressPO(long address) {
        this.address = address;
    }

    /** Dotted IPv4 text, or a plain number (ports are kept in the same type by some callers). */
    public static IP4AddressPO parse(String text) {
        return new IP4AddressPO(toLong(text));
    }

    public static long toLong(String text) {
        String s = text.trim();
        if (s.indexOf('.') < 0) {
            return Long.parseLong(s);
        }
        String[] parts = s.split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + text);
        }
        long value = 0;
        for (String p : parts) {
            int octet = Integer.parseInt(p.trim());
            if (octet < 0 || octet > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + text);
            }
            value = (value << 8) | octet;
        }
        return value;
    }

    public static String toText(long value) {
        return ((value >> 24) & 0xff) + "." + ((value >> 16) & 0xff) + "." + ((value >> 8) & 0xff) + "." + (value & 0xff);
    }

    public Long getAddress() {
        return address;
    }

    public long getAddressAsLong() {
        return address;
    }

    public String getAddressAsString() {
        return toText(address);
    }

    @Override
    public int compareTo(IP4AddressPO o) {
        return Long.compare(address, o.address);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IP4AddressPO && ((IP4AddressPO) o).address.equals(address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return toText(address);
    }
}
