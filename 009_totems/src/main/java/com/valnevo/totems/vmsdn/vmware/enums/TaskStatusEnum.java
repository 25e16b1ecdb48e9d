/*
 * Task lifecycle states, each with a code, a label and a mapCode. The two-argument constructor
 * copies code into mapCode, so NEW, UNTREATED and PROCESSING keep 0–2, while the others are given
 * an explicit value.
 */
package com.valnevo.totems.vmsdn.vmware.enums;

import java.util.HashMap;
import java.util.Map;

public enum TaskStatusEnum {

    NEW(0, "初始状态"),
    UNTREATED(1, "待仿真"),
    PROCESSING(2, "仿真中"),
    SUCCESSFULLY(3, "仿真成功", 10),
    FAILURE(4, "仿真失败", 9),
    PUSH_SUCC(5,"推送成功", 20),
    PUSH_FAIL(6, "推送失败",19),
    NO_RECOMMOND(7, "无需下发",10)
    ;

    private int code;
    private String desc;
    /**
     * mapCode is not unique: SUCCESSFULLY and NO_RECOMMOND both map to 10.
     */
    private int mapCode;
    public static final Map<Integer, TaskStatusEnum> statusMap = new HashMap<>();

    static {
        for (TaskStatusEnum statusEnum : TaskStatusEnum.values()) {
            statusMap.put(statusEnum.getCode(), statusEnum);
        }
    }

    TaskStatusEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
        this.mapCode = code;
    }
    TaskStatusEnum(int code, String desc,int mapCode) {
        this.code = code;
        this.desc = desc;
        this.mapCode = mapCode;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public int getMapCode() {
        return mapCode;
    }

    /**
     * The lookup goes by code only, so getByCode(3) gives SUCCESSFULLY, but getByCode(10) gives
     * null rather than matching a mapCode.
     */
    public static TaskStatusEnum getByCode(int code) {
        return statusMap.get(code);
    }
}
