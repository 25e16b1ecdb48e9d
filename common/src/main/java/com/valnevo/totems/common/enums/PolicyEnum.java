package com.valnevo.totems.common.enums;

/**
 * What a generated command line does.
 */
public enum PolicyEnum {
    SECURITY("安全策略"),
    EDIT_SECURITY("编辑安全策略"),
    BAN_TASK_DENY("封禁"),
    BAN_TASK_PERMIT("解封");

    private final String desc;

    PolicyEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** The constant's name, e.g. "BAN_TASK_DENY" (010 records it as the command type). */
    public String getKey() {
        return name();
    }
}
