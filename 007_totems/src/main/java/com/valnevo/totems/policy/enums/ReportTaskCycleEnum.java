/*
 * Run cycles of a subscription, coded 1 to 3 with labels. getByCode resolves a stored
 * ReportTask.cycle by a linear scan of values(), and getDescJsonArr lists every constant as a
 * {code, desc} object for the front end.
 */
package com.valnevo.totems.policy.enums;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 报表订阅执行周期
 */
public enum ReportTaskCycleEnum {
    DAILY(1, "每天"),
    WEEKLY(2, "每周"),
    MONTHLY(3, "每月");

    private final int code;
    private final String desc;

    ReportTaskCycleEnum(int code, String desc) {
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
    public static ReportTaskCycleEnum getByCode(Integer code) {
        if (code == null) {
            return null;
        }
        for (ReportTaskCycleEnum e : values()) {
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
        // values() follows declaration order, so the array reads daily, weekly, monthly, and a
        // newly added constant shows up without any other change.
        for (ReportTaskCycleEnum e : values()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", e.getCode());
            jsonObject.put("desc", e.getDesc());
            array.add(jsonObject);
        }
        return array;
    }
}
