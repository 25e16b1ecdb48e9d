/*
 * Maps each compliance rule code to its Chinese display text, and getDescribeByCode finds the
 * entry by a linear scan over values().
 */
package com.valnevo.totems.common;

/**
 * Compliance rule levels: 1 deny access, 2 open after approval, 3 open on demand.
 */
public enum ComplianceRuleTypeEnum {
    DENY(1, "拒绝访问"),
    APPROVAL(2, "审批后开通"),
    ON_DEMAND(3, "按需开通");

    private final Integer code;
    private final String describe;

    ComplianceRuleTypeEnum(Integer code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    public Integer getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    /**
     * Compares with Integer.equals, so a null or unknown code returns null; for example, code 2
     * yields APPROVAL's text and code 4 yields null.
     */
    public static String getDescribeByCode(Integer code) {
        for (ComplianceRuleTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type.describe;
            }
        }
        return null;
    }
}
