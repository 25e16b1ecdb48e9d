package com.valnevo.totems.common.enums;

/**
 * Kinds of findings of a policy check. The code is the check type the policy engine reports
 * (RuleCheck_1 hidden, RuleCheck_2 empty, RuleCheck_3 redundant, RC_* the others); the name is
 * shown to users; the primary name is the kind's own name.
 */
public enum PolicyCheckTypeEnum {
    HIDDEN("RuleCheck_1", "隐藏策略"),
    HIDDEN_SAME("RuleCheck_1_1", "隐藏策略(相同)"),
    HIDDEN_CONFLICT("RuleCheck_1_2", "隐藏策略(冲突)"),
    EMPTY("RuleCheck_2", "空策略"),
    REDUNDANCY("RuleCheck_3", "冗余策略"),
    REDUNDANT_RULE_2("RuleCheck_3_2", "冗余策略"),
    MERGE("RC_MERGE_RULE", "可合并策略"),
    EXPIRED("RC_EXPIRED_RULE", "过期策略"),
    NEAR_EXPIRED("RC_NEAR_EXPIRED_RULE", "即将过期策略"),
    COMBO("RC_COMBO", "特殊策略"),
    RC_ZONE_OUT_RULE("RC_ZONE_OUT_RULE", "域外策略"),
    RC_UNREF_ACL("RC_UNREF_ACL", "ACL未调用"),
    RC_EMPTY_OBJECT("RC_EMPTY_OBJECT", "空对象"),
    RC_UNREF_OBJECT("RC_UNREF_OBJECT", "未引用对象"),
    RC_SAME_OBJECT("RC_SAME_OBJECT", "重复对象");

    private final String code;
    private final String name;

    PolicyCheckTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The constant's own name, e.g. HIDDEN. */
    public String getPrimaryName() {
        return name();
    }

    /** The kind with this code (case ignored); null when none has it. */
    public static PolicyCheckTypeEnum getPolicyCheckTypeByCode(String code) {
        for (PolicyCheckTypeEnum type : values()) {
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return null;
    }
}
