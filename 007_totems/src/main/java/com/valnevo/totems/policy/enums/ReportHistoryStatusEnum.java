/*
 * Status codes of a report run (0 running, 1 success, 2 fail) with labels. getByCode turns the
 * stored ReportHistory.status Integer back into a constant.
 */
package com.valnevo.totems.policy.enums;

/**
 * 报表生成记录状态
 */
public enum ReportHistoryStatusEnum {
    RUNNING(0, "生成中"),
    SUCCESS(1, "成功"),
    FAIL(2, "失败");

    private final int code;
    private final String desc;

    ReportHistoryStatusEnum(int code, String desc) {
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
    public static ReportHistoryStatusEnum getByCode(Integer code) {
        // Returning here keeps the loop's int comparison from unboxing a null Integer, which would
        // throw.
        if (code == null) {
            return null;
        }
        for (ReportHistoryStatusEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return null;
    }
}
