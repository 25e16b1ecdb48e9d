package com.valnevo.totems.legal.common.enums;

/**
 * Extra condition of a custom config block: none, the block must contain it, or must not.
 */
public enum AdditionalConditionEnum {
    NONE(0, "无"),
    CONTAIN(1, "包含"),
    NOT_CONTAIN(2, "不包含");

    private final Integer code;
    private final String name;

    AdditionalConditionEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
