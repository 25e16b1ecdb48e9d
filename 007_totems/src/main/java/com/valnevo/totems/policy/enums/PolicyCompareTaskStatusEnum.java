/*
 * Pairs each compare-task status with an int code and a label. getByCode scans values() in
 * declaration order and returns the constant whose code matches.
 */
package com.valnevo.totems.policy.enums;

/**
 * 主备策略比对任务状态
 */
public enum PolicyCompareTaskStatusEnum {
    UNSTART(0, "未开始"),
    START(1, "比对中"),
    SUCCESS(2, "成功"),
    FAILED(3, "失败");

    private final int code;
    private final String desc;

    PolicyCompareTaskStatusEnum(int code, String desc) {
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
    public static PolicyCompareTaskStatusEnum getByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (PolicyCompareTaskStatusEnum e : values()) {
            // The null check above must stay ahead of this line, because comparing an int with a
            // null Integer unboxes it and throws NullPointerException.
            if (e.code == code) {
                return e;
            }
        }
        return null;
    }
}
