package com.valnevo.totems.common.enums;

/**
 * Device vendors: code is the vendor id devices are stored with, name the vendor's own spelling.
 */
public enum VendorEnum {
    HUAWEI("huawei", "Huawei"),
    JUNIPER("juniper", "Juniper"),
    CISCO("cisco", "Cisco"),
    HILLSTONE("hillstone", "Hillstone"),
    H3C("h3c", "H3C"),
    VENUSTECH("venustech", "Venustech"),
    DPTECH("dptech", "DPtech"),
    TOPSEC("topsec", "Topsec"),
    FORTINET("fortinet", "Fortinet"),
    FORTINET310B("fortinet310b", "Fortinet310B");

    private final String code;
    private final String name;

    VendorEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
