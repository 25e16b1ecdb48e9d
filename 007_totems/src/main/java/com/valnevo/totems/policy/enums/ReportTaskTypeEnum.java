/*
 * Whether a subscription runs on its cycle (1) or only once (2). getByCode resolves
 * ReportTask.type, and getDescJsonArr builds the select-list array, each entry holding the int
 * code and the label.
 */
package com.valnevo.totems.policy.enums;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 报表订阅任务类型
 */
public enum ReportTaskTypeEnum {
    CYCLE(1, "周期执行"),
    DISPOSABLE(2, "执行一次");

    private final int code;
    private final String desc;

    ReportTaskTypeEnum(int code, String desc) {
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
     * null for an unknown or null code.
     */
    public static ReportTaskTypeEnum getByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (ReportTaskTypeEnum e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return null;
    }

    /**
     * code and desc of every constant, for the front end's select lists.
     */
    public static JSONArray getDescJsonArr() {
        JSONArray array = new JSONArray();
        // A new JSONArray is built on each call, so a caller can change the returned array without
        // affecting later calls.
        for (ReportTaskTypeEnum e : values()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", e.getCode());
            jsonObject.put("desc", e.getDesc());
            array.add(jsonObject);
        }
        return array;
    }
}
