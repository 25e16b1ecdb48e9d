/*
 * Outcome of a synchronisation run, stored as code 0, 1 or 2. The static block indexes the
 * constants by code so that stored integers map back through getByCode.
 */
package com.valnevo.totems.vmsdn.vmware.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步结果枚举
 */
public enum SynchStatusEnum {

    SUCCESSFULLY(0, "同步成功"),
    FAILURE(1, "同步失败"),
    PROCESSING(2, "同步中");

    private int code;
    private String desc;
    private static final Map<Integer, SynchStatusEnum> statusMap = new HashMap<>();

    static {
        for (SynchStatusEnum statusEnum : SynchStatusEnum.values()) {
            statusMap.put(statusEnum.getCode(), statusEnum);
        }
    }

    SynchStatusEnum(int code, String desc) {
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
     * Unknown codes, such as 5, return null, so check the result before you use it.
     */
    public static SynchStatusEnum getByCode(int code) {
        return statusMap.get(code);
    }
}
