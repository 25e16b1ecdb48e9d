// Stand-in for the whale engine client library's IPv4 address range (start..end, inclusive).
package com.valnevo.totems.whale.common.domain.ip;

import com.alibaba.fastjson.annotation.JSONCreator;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class IP4AddressRangePO {

    public static final IP4AddressRangePO ANY = new IP4AddressRangePO(0L, 0xFFFFFFFFL);

    private final IP4AddressPO start;
    private final IP4AddressPO end;

    public IP4AddressRangePO(long start, long end) {
        this.start = new IP4AddressPO(start);
        this.end = new IP4AddressPO(end);
    }

    public IP4AddressRangePO(String start, String end) {
        this(IP4AddressPO.toLong(start), IP4AddressPO.toLong(end));
    }

    /** JSON form: {"start": "a.b.c.d" | number | {"address": n}, "end": ...}. */
    @JSONCreator
    public IP4AddressRangePO(@JSONField(name = "start") Object start, @JSONField(name = "end") Object end) {
        this(valueOf(start), valueOf(end));
    }

    private static long valueOf(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        if (o instanceof IP4AddressPO) {
            return ((IP4AddressPO) o).getAddressAsLong();
        }
        if (o instanceof Map) {
            Object a = ((Map<?, ?>) o).get("address");
            return valueOf(a);
        }
        if (o == null) {
            throw new IllegalArgumentException("missing address");
        }
        return IP4AddressPO.toLong(o.toString());
    }

    public static IP4AddressRangePO create(long start, long end) {
        return new IP4AddressRangePO(start, end);
    }

    public static IP4AddressRangePO create(String start, String end) {
        return new IP4AddressRangePO(start, end);
    }

    public IP4AddressPO getStart() {
        return start;
    }

    public IP4AddressPO getEnd() {
        return end;
    }

    @JSONField(serialize = false)
    public long getLongStart() {
        return start.getAddressAsLong();
    }

    @JSONField(serialize = false)
    public long getLongEnd() {
        return end.getAddressAsLong();
    }

    @JSONField(serialize = false)
    public long getStartAsLong() {
        return start.getAddressAsLong();
    }

    @JSONField(serialize = false)
    public long getEndAsLong() {
        return end.getAddressAsLong();
    }

    @JSONField(serialize = false)
    public String getStartAsString() {
        return start.getAddressAsString();
    }

    @JSONField(serialize = false)
    public String getEndAsString() {
        return end.getAddressAsString();
    }

    @JSONField(serialize = false)
    public String getIPStart() {
        return start.getAddressAsString();
    }

    @JSONField(serialize = false)
    public String getIPEnd() {
        return end.getAddressAsString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IP4AddressRangePO && ((IP4AddressRangePO) o).start.equals(start) && ((IP4AddressRangePO) o).end.equals(end);
    }

    @Override
    public int hashCode() {
        return start.hashCode() * 31 + end.hashCode();
    }

    @Override
    public String toString() {
        return start.equals(end) ? start.toString() : start + "-" + end;
    }
}
