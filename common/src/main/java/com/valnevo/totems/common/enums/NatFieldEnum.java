package com.valnevo.totems.common.enums;

/**
 * Which side a NAT rule translates: source, destination, or both (bidirectional, seen from the
 * source or the destination side).
 */
public enum NatFieldEnum {
    SRC("SRC", "源NAT"),
    DST("DST", "目的NAT"),
    BI_DIR_SRC("BI_DIR_SRC", "双向NAT(源)"),
    BI_DIR_DST("BI_DIR_DST", "双向NAT(目的)");

    private final String code;
    private final String desc;

    NatFieldEnum(String code, String desc) {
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
