package com.valnevo.totems.business.task.enums;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Kind of a discovery task (DiscoverTask.type): 0 periodic, 1 one-off.
 */
public enum DiscoverTaskTypeEnum {

    CYCLE(0, "周期性"),
    DISPOSABLE(1, "一次性");

    private final int code;

    private final String desc;

    DiscoverTaskTypeEnum(int code, String desc) {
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
     * All constants as [{"code": .., "desc": ..}], for the choice lists of the task page.
     */
    public static JSONArray getDescJsonArr() {
        JSONArray array = new JSONArray();
        for (DiscoverTaskTypeEnum value : values()) {
            JSONObject object = new JSONObject();
            object.put("code", value.code);
            object.put("desc", value.desc);
            array.add(object);
        }
        return array;
    }
}
