/*
 * Maps stored model-number text to a constant through fromString, which scans the constants in
 * declaration order and returns the first whose code or constant name matches. Codes differ from
 * DeviceModelNumberEnum's set, though a few such as HillstoneStoneOS appear in both.
 */
package com.valnevo.totems.common.enums;

/**
 * Device models; the code is the model number text devices are stored with.
 */
public enum ModelNumberEnum {
    USG6000("USG6000", "华为USG6000"),
    SRX("SRX", "Juniper SRX"),
    SRX_NoCli("SRX NoCli", "Juniper SRX(无命令行)"),
    SSG("SSG", "Juniper SSG"),
    CISCO("Cisco ASA", "思科ASA"),
    CISCO_S("Cisco ASA S", "思科ASA S"),
    CISCO_IOS("Cisco IOS", "思科IOS"),
    CISCO_NX_OS("Cisco NX-OS", "思科NX-OS"),
    CISCO_ASA_99("Cisco ASA 9.9", "思科ASA 9.9"),
    HILLSTONE("HillstoneStoneOS", "山石"),
    HILLSTONE_V5("HillStoneR5", "山石R5"),
    H3CV7("H3C SecPath V7", "华三v7"),
    VENUSTECHVSOS("Venustech VSOS", "启明星辰VSOS"),
    DPTECHR003("DPTech R003", "迪普R003"),
    DPTECHR004("DPTech R004", "迪普R004"),
    TOPSEC_TOS_010_020("Topsec TOS 010-020", "天融信"),
    FORTINET("Fortinet", "飞塔"),
    FORTINET310B("Fortinet 310B", "飞塔310B");

    private final String code;
    private final String name;

    ModelNumberEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The model whose code (or constant name) is text, case ignored; null when none is. */
    public static ModelNumberEnum fromString(String text) {
        // A null text returns null here rather than failing on trim.
        if (text == null) {
            return null;
        }
        for (ModelNumberEnum model : values()) {
            // Only the input is trimmed and the whole text must match, so " cisco asa s " finds
            // CISCO_S, not CISCO, since CISCO's code "Cisco ASA" is not equal to it.
            if (model.code.equalsIgnoreCase(text.trim()) || model.name().equalsIgnoreCase(text.trim())) {
                return model;
            }
        }
        // Text matching no code or name ends here with null, so callers must check the result.
        return null;
    }
}
