/*
 * Lists the four ways an object search can be typed, each with a code matched from request text
 * and a display label.
 */
package com.valnevo.totems.common.enums;

/**
 * 对象查询方式：按文本、IPv4 或 IPv6 地址、服务
 */
public enum ObjectSearchTypeEnum {
    TEXT("TEXT", "文本"),
    IP("IP", "IPv4地址"),
    IP6("IP6", "IPv6地址"),
    SERVICE("SERVICE", "服务");

    private final String code;
    private final String desc;

    ObjectSearchTypeEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Case-insensitive; null for a blank or unknown code.
     */
    public static ObjectSearchTypeEnum getSearchTypeByCode(String code) {
        if (code == null) {
            return null;
        }
        for (ObjectSearchTypeEnum e : values()) {
            // The argument is trimmed on each pass and compared ignoring case, so " ip6 " gives
            // IP6; an empty or unmatched code falls through to null.
            if (e.code.equalsIgnoreCase(code.trim())) {
                return e;
            }
        }
        return null;
    }
}
