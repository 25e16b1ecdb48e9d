/*
 * Numbered event categories, each with a code and a display label. A static index, built when the
 * enum class initialises, lets getByCode turn a stored integer back into its constant.
 */
package com.valnevo.totems.vmsdn.vmware.enums;

import java.util.HashMap;
import java.util.Map;

public enum CategoryEnum {

    ETHERNET(0, "Ethernet"),
    EMERGENCY(1, "Emergency"),
    INFRASTRUCTURE(2, "Infrastructure"),
    ENVIRONMENT(3, "Environment"),
    APPLICATION(4, "Application");

    private int code;
    private String desc;
    private static final Map<Integer, CategoryEnum> statusMap = new HashMap<>();

    static {
        for (CategoryEnum categoryEnum : CategoryEnum.values()) {
            statusMap.put(categoryEnum.getCode(), categoryEnum);
        }
    }

    CategoryEnum(int code, String desc) {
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
     * Codes outside 0–4, for example 7, return null, because the map holds only the five declared
     * codes.
     */
    public static CategoryEnum getByCode(int code) {
        return statusMap.get(code);
    }
}
