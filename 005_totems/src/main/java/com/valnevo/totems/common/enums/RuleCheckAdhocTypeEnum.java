package com.valnevo.totems.common.enums;

/**
 * Kinds of ad-hoc rule check: by the uuids of existing rules, or by simple rules given in the request.
 */
public enum RuleCheckAdhocTypeEnum {
    RULE_UUID("RULE_UUID"),
    SIMPLE_RULE("SIMPLE_RULE");

    private final String code;

    RuleCheckAdhocTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
