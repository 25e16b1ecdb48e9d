/*
 * Enumerates the kinds of change statistics. Each constant carries an integer type id, a
 * lower-camel key and a Chinese display label. The ids run from 1 to 7 in declaration order, so
 * each is one more than ordinal(); code that stores or matches ids should use getTypeId, not the
 * ordinal.
 */
package com.valnevo.totems.legal.change.common;

/**
 * @Description  ChangeStatisticsEnum: 变更统计数据类型枚举
 */

public enum ChangeStatisticsEnum {

    /**
     * 策略
     */
    POLICY(1, "policy", "策略"),

    /**
     * 问题策略
     */
    POLICY_CHECK(2, "policyCheck", "问题策略"),

    /**
     * 对象
     */
    OBJECT(3, "object", "对象"),

    /**
     * 问题对象
     */
    OBJECT_CHECK(4, "objectCheck", "问题对象"),

    /**
     * 配置变更
     */
    CONFIG_CHANGE(5, "configChange", "配置变更"),


    /**
     * 合格百分比
     */
    LEGAL_PERCENTAGE(6, "legalPercentage", "合格百分比"),

    /**
     * 配置采集
     */
    CONFIG_GATHER(7, "configGather", "配置采集");


    private final Integer typeId;
    /**
     * The key is the lower-camel form of the constant, for example POLICY_CHECK has the key
     * policyCheck.
     */
    private final String typeName;
    private final String description;


    ChangeStatisticsEnum(Integer typeId, String typeName, String description) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.description = description;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getDescription() {
        return description;
    }

}
