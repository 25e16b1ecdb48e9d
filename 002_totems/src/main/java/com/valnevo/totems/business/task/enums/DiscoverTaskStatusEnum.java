package com.valnevo.totems.business.task.enums;

/**
 * State of a discovery task (DiscoverTask.status); INEFFICACY is shown for tasks past their end date.
 */
public enum DiscoverTaskStatusEnum {

    DISABLE(0, "禁用"),
    ENABLE(1, "启用"),
    INEFFICACY(2, "失效");

    private final int code;

    private final String desc;

    DiscoverTaskStatusEnum(int code, String desc) {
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
     * The constant with this code, or null.
     */
    public static DiscoverTaskStatusEnum getByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (DiscoverTaskStatusEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
