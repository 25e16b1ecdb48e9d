/*
 * Holds the same four codes and display names as CheckTypeEnum, with each string code equal to its
 * constant name.
 */
package com.valnevo.totems.patrol.common.enums;

/**
 * The four patrol check types.
 */
public enum RiskTypeEnum {
    HIGH_PORT("HIGH_PORT", "高危端口"),
    LOOSE_POLICY("LOOSE_POLICY", "宽松策略"),
    POLICY_CHECK("POLICY_CHECK", "策略检查"),
    OBJECT_CHECK("OBJECT_CHECK", "对象检查");

    /**
     * Because code equals name(), RiskTypeEnum.valueOf(code) and CheckTypeEnum.valueOf(code) both
     * resolve the same string.
     */
    private final String code;
    private final String name;

    RiskTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
