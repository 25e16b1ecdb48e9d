/*
 * Push states of a ticket's policies, from not started (0) through waiting, pushing and partly
 * done to failed (4) or finished (5), each with a Chinese label.
 */
package com.valnevo.totems.common.enums;

/**
 * 下发状态枚举类
 */
public enum PushStatusEnum {

    PUSH_STATUS_NOT_START(0, "未开始"),
    PUSH_STATUS_WAITING(1, "等待下发"),
    PUSH_STATUS_PUSHING(2, "下发中"),
    PUSH_STATUS_PART_FINISHED(3, "部分下发成功"),
    PUSH_STATUS_FAILED(4, "下发失败"),
    PUSH_STATUS_FINISHED(5, "下发完成");

    private int code;
    private String desc;

    PushStatusEnum(int code, String desc) {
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
