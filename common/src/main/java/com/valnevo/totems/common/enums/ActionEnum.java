/*
 * Each action pairs a lower-case key, its word form, with a Chinese label for display; both are
 * fixed per constant and read through the getters.
 */
package com.valnevo.totems.common.enums;

/**
 * What a policy does with matching traffic.
 */
public enum ActionEnum {
    PERMIT("permit", "允许"),
    DENY("deny", "拒绝");

    private final String key;
    private final String desc;

    ActionEnum(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }
}
