/*
 * Maps each IP version to a code and label. Codes are Integer, unlike the int codes of the other
 * enums here, and there is no lookup by code.
 */
package com.valnevo.totems.policy.enums;

/**
 * IP 版本
 */
public enum IpTypeEnum {
    IPV4(0, "IPv4"),
    IPV6(1, "IPv6");

    private final Integer code;
    private final String desc;

    IpTypeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
