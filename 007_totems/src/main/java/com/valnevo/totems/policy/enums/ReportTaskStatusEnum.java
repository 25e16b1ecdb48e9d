/*
 * Enable state of a subscription. Note that 0 means enabled and 1 means disabled, so a zero code
 * is not "off".
 */
package com.valnevo.totems.policy.enums;

/**
 * 报表订阅任务状态
 */
public enum ReportTaskStatusEnum {
    ENABLE(0, "启用"),
    DISABLE(1, "禁用");

    private final int code;
    private final String desc;

    ReportTaskStatusEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * null for an unknown or null code.
     */
    public static ReportTaskStatusEnum getByCode(Integer code) {
        // Checked first so the unboxing comparison in the loop never meets null.
        if (code == null) {
            return null;
        }
        for (ReportTaskStatusEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return null;
    }
}
