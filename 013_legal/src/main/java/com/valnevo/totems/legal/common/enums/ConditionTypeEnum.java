/*
 * Kinds of rule condition, each pairing a numeric code from 0 to 4 with a display name: text
 * containment, collection containment, their negations, and a policy SQL condition.
 */
package com.valnevo.totems.legal.common.enums;

/**
 * 条件类型枚举
 */
public enum ConditionTypeEnum {
    CONTAIN_TEXT(0,"包含文本"),
    UN_CONTAIN_TEXT(1,"不包含文本"),
    CONTAIN_COLLECT(2,"包含集合"),
    UN_CONTAIN_COLLECT(3,"不包含集合"),
    POLICY_SQL(4,"策略sql条件");

    private Integer code;
    private String name;

    ConditionTypeEnum(Integer code, String name) {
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
