package com.valnevo.totems.business.task.enums;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Period of a periodic discovery task (DiscoverTask.cycle, TaskScheduleDTO.jobType).
 */
public enum DiscoverTaskCycleEnum {

    DAILY(1, "每天"),
    WEEKLY(2, "每周"),
    MONTHLY(3, "每月");

    private final int code;

    private final String desc;

    DiscoverTaskCycleEnum(int code, String desc) {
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
    public static DiscoverTaskCycleEnum getByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (DiscoverTaskCycleEnum value : values()) {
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
        for (DiscoverTaskCycleEnum value : values()) {
            JSONObject object = new JSONObject();
            object.put("code", value.code);
            object.put("desc", value.desc);
            array.add(object);
        }
        return array;
    }
}
