package com.valnevo.totems.node.enums;

/**
 * Status of a synced device record: whether a managed device (topo_node) with its ip exists.
 */
public enum NodeSynStatusEnum {
    TO_BE_CONFIRMED(0, "待确定"),
    MANAGED(1, "已管控");

    private final Integer code;
    private final String desc;

    NodeSynStatusEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
