package com.valnevo.totems.business.task.enums;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * SNMP version codes as SNMP4J numbers them (SnmpConnectConfig.version).
 */
public enum DiscoverSnmpVersionEnum {

    V1(0, "v1"),
    V2C(1, "v2c"),
    V3(3, "v3");

    private final int code;

    private final String desc;

    DiscoverSnmpVersionEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The constant with this code, or null.
     */
    public static DiscoverSnmpVersionEnum getByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (DiscoverSnmpVersionEnum value : values()) {
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }

    /**
     * All constants as [{"code": .., "desc": ..}], for the choice lists of the task page.
     */
    public static JSONArray getDescJsonArr() {
        JSONArray array = new JSONArray();
        for (DiscoverSnmpVersionEnum value : values()) {
            JSONObject object = new JSONObject();
            object.put("code", value.code);
            object.put("desc", value.desc);
            array.add(object);
        }
        return array;
    }
}
