package com.valnevo.totems.telecom.enums;

/**
 * Device types of the topology servers device dictionary (engineJson): the code is the deviceType sent with an upload.
 */
public enum NodeType {
    FIREWALL("0", "防火墙"),
    ROUTE("1", "路由器"),
    LOAD_BALANCE("2", "负载均衡"),
    SWITCH("3", "交换机");

    private final String code;
    private final String desc;

    NodeType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
