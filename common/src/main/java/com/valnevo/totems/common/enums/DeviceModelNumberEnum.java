package com.valnevo.totems.common.enums;

/**
 * Device models that command lines are generated for; the key is the model number text devices
 * are stored with.
 */
public enum DeviceModelNumberEnum {
    HILLSTONE("HillstoneStoneOS", "山石"),
    HILLSTONE_R5("HillStoneR5", "山石R5"),
    TOPSEC_TOS_005("Topsec TOS 005", "天融信"),
    TOPSEC_TOS_010_020("Topsec TOS 010-020", "天融信"),
    TOPSEC_NG("Topsec NG", "天融信"),
    TOPSEC_NG2("Topsec NG2", "天融信"),
    USG2000("USG2000", "华为"),
    USG6000("USG6000", "华为"),
    USG6000_NO_TOP("USG6000 NoTop", "华为"),
    H3CV5("H3C SecPath V5", "华三v5"),
    H3CV7("H3C SecPath V7", "华三v7"),
    H3CV7_OP("H3C SecPath V7 OP", "华三v7 op"),
    VENUSTECHVSOS("Venustech VSOS", "启明星辰VSOS");

    private final String key;
    private final String desc;

    DeviceModelNumberEnum(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    /** The model whose key (or constant name) is text, case ignored; null when none is. */
    public static DeviceModelNumberEnum fromString(String text) {
        if (text == null) {
            return null;
        }
        for (DeviceModelNumberEnum model : values()) {
            if (model.key.equalsIgnoreCase(text.trim()) || model.name().equalsIgnoreCase(text.trim())) {
                return model;
            }
        }
        return null;
    }
}
