/*
 * Maps the stored integer SNMP version to a constant with a short label; getByCode scans the
 * constants in order and answers null for a null or unknown code.
 */
package com.valnevo.totems.business.task.enums;

/**
 * SNMP version codes as SNMP4J numbers them (SnmpConnectConfig.version).
 */
public enum DiscoverSnmpVersionEnum {

    V1(0, "v1"),
    V2C(1, "v2c"),
    /**
     * The codes skip 2, so getByCode(2) answers null.
     */
    V3(3, "v3");

    private final int code;

    private final String desc;

    DiscoverSnmpVersionEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The constant with this code, or null.
     */
    public static DiscoverSnmpVersionEnum getByCode(Integer code) {
        // This check must come first because value.code == code unboxes the Integer, which would
        // throw on null.
        if (code == null) {
            return null;
        }
        for (DiscoverSnmpVersionEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
