/*
 * Fixed device check states, each with an integer code and a display name; the code is the value
 * the check_status column holds.
 */
package com.valnevo.totems.patrol.common.enums;

/**
 * Check state of a device (topo_node.check_status).
 */
public enum CheckStatus {
    UNCHECKED(0, "未检查"),
    CHECKING(1, "检查中"),
    CHECKED(2, "已检查");

    /**
     * Values 0 to 2 follow the declaration order, but the code is stored separately, so reordering
     * constants does not change stored values.
     */
    private final int code;
    private final String name;

    CheckStatus(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
