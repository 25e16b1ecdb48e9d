/*
 * Rollback states with codes 0 to 3, running from not started through reverting to failed or
 * finished, each with a Chinese display label.
 */
package com.valnevo.totems.common.enums;

/**
 * 回滚状态枚举类
 */
public enum RevertStatusEnum {

    REVERT_STATUS_NOT_START(0, "未开始"),
    REVERT_STATUS_REVERTING(1, "回滚中"),
    REVERT_STATUS_FAILED(2, "回滚失败"),
    REVERT_STATUS_FINISHED(3, "回滚完成");

    private int code;
    private String desc;

    RevertStatusEnum(int code, String desc) {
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
