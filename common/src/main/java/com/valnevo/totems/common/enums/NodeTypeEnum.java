package com.valnevo.totems.common.enums;

/**
 * Kinds of topology nodes; the code is the type devices are stored with (0 is a firewall).
 */
public enum NodeTypeEnum {
    FIREWALL("0", "防火墙"),
    ROUTER("1", "路由器"),
    LOAD_BALANCE("2", "负载均衡"),
    SWITCH("3", "交换机"),
    HOST("4", "主机");

    private final String code;
    private final String name;

    NodeTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The name of the kind with this code; "" when none has it. */
    public static String getNameByCode(String code) {
        for (NodeTypeEnum type : values()) {
            if (type.code.equals(code)) {
                return type.name;
            }
        }
        return "";
    }
}
