/*
 * Task types of a recommendation ticket. East-west, code 1, is the only one, and its code is what
 * the task stores.
 */
package com.valnevo.totems.common.enums;

/**
 * 任务类型枚举类
 */
public enum RecommendTaskTypeEnum {

    RECOMMEND_TASK_TYPE_EAST_WEST(1, "东西向");

    private int code;
    private String desc;

    RecommendTaskTypeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
