package com.valnevo.totems.common.enums;

/**
 * Kinds of objects configured on a device; the code is the type text the whale engine uses.
 */
public enum DeviceObjectTypeEnum {
    NETWORK_OBJECT("NETWORK_OBJECT", "地址对象"),
    NETWORK_GROUP_OBJECT("NETWORK_GROUP_OBJECT", "地址组对象"),
    SERVICE_OBJECT("SERVICE_OBJECT", "服务对象"),
    SERVICE_GROUP_OBJECT("SERVICE_GROUP_OBJECT", "服务组对象"),
    PREDEFINED_SERVICE_OBJECT("PREDEFINED_SERVICE_OBJECT", "预定义服务对象"),
    TIME_OBJECT("TIME_OBJECT", "时间对象");

    private final String code;
    private final String name;

    DeviceObjectTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** The kind with this code (case ignored); null when none has it. */
    public static DeviceObjectTypeEnum getDeviceObjectTypeByCode(String code) {
        for (DeviceObjectTypeEnum type : values()) {
            if (type.code.equalsIgnoreCase(code)) {
                return type;
            }
        }
        return null;
    }
}
