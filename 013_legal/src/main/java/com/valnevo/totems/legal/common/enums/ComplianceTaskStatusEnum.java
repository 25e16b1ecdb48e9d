/*
 * Fixed set of compliance task states, each pairing a numeric code (0 to 3, in declaration order)
 * with a Chinese description that the getters expose.
 */
package com.valnevo.totems.legal.common.enums;

/**
 * 合规任务状态枚举
 */
public enum ComplianceTaskStatusEnum {
    INIT_STATUS(0,"初始状态"),
    RUNNING_STATUS(1,"运行中状态"),
    FINISH_STATUS(2,"完成状态"),
    ERROR_STATUS(3,"异常错误状态");

    private Integer code;
    private String desc;

    ComplianceTaskStatusEnum(Integer code, String desc) {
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
