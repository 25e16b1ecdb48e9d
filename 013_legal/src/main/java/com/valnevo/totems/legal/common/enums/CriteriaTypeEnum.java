package com.valnevo.totems.legal.common.enums;

/**
 * 规则条件类型: simple text, high (regex), high with custom config blocks, policy global search.
 */
public enum CriteriaTypeEnum {
    SIMPLE(0, "简单条件"),
    HIGH(1, "高级条件"),
    HIGH_CUSTOMIZE(2, "高级自定义配置块"),
    POLICY(3, "策略条件");

    private final Integer code;
    private final String name;

    CriteriaTypeEnum(Integer code, String name) {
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
