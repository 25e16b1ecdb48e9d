/*
 * Lists the recommendation states, each with a numeric code and a Chinese description, and maps a
 * stored code back to its constant. The codes are not contiguous: the simulation states use 0, 1,
 * 2, 9 and 10, and the push states use 13, 19 and 20.
 */
package com.valnevo.totems.common.enums;

/**
 * 策略推荐状态枚举类
 *
 */

public enum RecommendStatusEnum {

    RECOMMEND_STATUS_INITIAL(0, "仿真未开始"),
    RECOMMEND_STATUS_SIMULATION_QUEUE(1, "仿真等待中"),
    RECOMMEND_STATUS_SIMULATING_RUNING(2, "仿真执行中"),
    RECOMMEND_STATUS_SIMULATION_ERROR(9, "仿真失败"),
    RECOMMEND_STATUS_SIMULATION_DONE(10, "仿真完成"),
    RECOMMEND_STATUS_PUSH_PART_FINISHED(13, "下发部分成功"),
    RECOMMEND_STATUS_PUSH_ERROR(19, "下发失败"),
    RECOMMEND_STATUS_PUSH_FINISHED(20, "下发完成");

    private int code;
    private String desc;

    private RecommendStatusEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans values() in order and returns null for an unknown code such as 5. A null keyValue
     * throws NullPointerException, because equals is called on it.
     */
    public static RecommendStatusEnum valueOf(Integer keyValue) {
        for (RecommendStatusEnum value : RecommendStatusEnum.values()) {
            Integer tmp = value.getCode();
            if (keyValue.equals(tmp)) {
                return value;
            }
        }
        return null;
    }
}
