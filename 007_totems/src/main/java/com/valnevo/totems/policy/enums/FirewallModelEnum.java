/*
 * Lists the supported firewall models, each with an integer code and a display name, and resolves
 * a code back to its constant through a map filled once when the enum class is initialized.
 */
package com.valnevo.totems.policy.enums;

import java.util.HashMap;
import java.util.Map;

public enum FirewallModelEnum {
    HUAWEI_V3(0, "H3C SecPath V3"),
    HUAWEI_V5(1, "H3C SecPath V5"),
    HUAWEI_V7(2, "H3C SecPath V7"),
    HILL_STONE(3, "HillstoneStoneOS");

    private int code;
    private String modelName;

    /**
     * 构造类型
     *
     */
    FirewallModelEnum(int code, String modelName) {
        this.code = code;
        this.modelName = modelName;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String desc) {
        this.modelName = desc;
    }

    private static final Map<Integer, FirewallModelEnum> MODEL_ENUM_MAP = new HashMap();

    static {
        for (FirewallModelEnum modelTypeEnum : FirewallModelEnum.values()) {
            MODEL_ENUM_MAP.put(modelTypeEnum.getCode(),modelTypeEnum);
        }
    }

    /**
     * Returns null for any code outside 0 to 3; the map is keyed by the codes held at
     * initialization, so a later setCode does not change it.
     */
    public static FirewallModelEnum getByCode(int code) {

        return MODEL_ENUM_MAP.get(code);
    }

}
