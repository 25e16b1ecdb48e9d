package com.valnevo.totems.patrol.common.enums;

/**
 * How a device's configuration was gathered (topo_node.gather_type).
 */
public enum GatherTypeEnum {
    IMPORT(0, "手动导入"),
    GATHER(1, "自动采集");

    private final int code;
    private final String name;

    GatherTypeEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** Name of the type with this code; empty for null or an unknown code. */
    public static String getNameByCode(Integer code) {
        if (code != null) {
            for (GatherTypeEnum type : values()) {
                if (type.code == code) {
                    return type.name;
                }
            }
        }
        return "";
    }
}
