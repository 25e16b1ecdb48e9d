/*
 * Holds one matching criterion of a rule, linked to that rule by ruleUuid and carrying a
 * serialNumber, as a serializable bean whose setters trim most string fields on the way in. It has
 * no equals or hashCode override, so instances compare by identity.
 */
package com.valnevo.totems.legal.compliance.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value = "规则标准信息实体")
public class LegalRuleCriteriaEntity implements Serializable {

    /**
     * 主键
     */
    @ApiModelProperty(value = "主键")
    private Long id;

    /**
     * 业务uuid
     */
    @ApiModelProperty(value = "业务uuid")
    private String uuid;

    /**
     * 所属规则uuid
     */
    @ApiModelProperty(value = "所属规则uuid")
    private String ruleUuid;

    /**
     * 顺序号
     */
    @ApiModelProperty(value = "顺序号")
    private Integer serialNumber;

    /**
     * 匹配条件的详细类型：0包含文本、1不包含文本、2包含集合、3不包含集合、4包含正则、5不包含正则、6策略SQL
     */
    @ApiModelProperty(value = "匹配条件的详细类型：0包含文本、1不包含文本、2包含集合、3不包含集合、4包含正则、5不包含正则、6策略SQL")
    private Integer conditionType;

    /**
     * 匹配次数，默认为空，当条件是正则时，有值
     */
    @ApiModelProperty(value = "匹配次数，默认为空，当条件是正则时，有值")
    private Integer times;

    /**
     * 条件：可以是正则、文本
     */
    @ApiModelProperty(value = "条件：可以是正则、文本")
    private String pattern;

    /**
     * 比较器: AND、OR
     */
    @ApiModelProperty(value = "比较器: AND、OR")
    private String comparator;

    /**
     * 全文检索的json条件转后
     */
    @ApiModelProperty(value = "全文检索的json条件转后")
    private String globalSearchJson;

    /**
     * Fixed at 1, so serialized forms keep deserializing after compatible field changes instead of
     * failing on a computed version mismatch.
     */
    private static final long serialVersionUID = 1L;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        // Trims surrounding whitespace and keeps null as null, so " abc " is stored as "abc". The
        // ruleUuid, pattern and comparator setters follow the same rule.
        this.uuid = uuid == null ? null : uuid.trim();
    }

    public String getRuleUuid() {
        return ruleUuid;
    }

    public void setRuleUuid(String ruleUuid) {
        this.ruleUuid = ruleUuid == null ? null : ruleUuid.trim();
    }

    public Integer getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getConditionType() {
        return conditionType;
    }

    public void setConditionType(Integer conditionType) {
        this.conditionType = conditionType;
    }

    public Integer getTimes() {
        return times;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Trimming also applies to patterns, so a text or regex condition that depends on leading or
     * trailing spaces, such as " x", is stored as "x".
     */
    public void setPattern(String pattern) {
        this.pattern = pattern == null ? null : pattern.trim();
    }

    public String getComparator() {
        return comparator;
    }

    public void setComparator(String comparator) {
        this.comparator = comparator == null ? null : comparator.trim();
    }

    public String getGlobalSearchJson() {
        return globalSearchJson;
    }

    /**
     * Unlike the other string setters, this one stores the JSON untrimmed.
     */
    public void setGlobalSearchJson(String globalSearchJson) {
        this.globalSearchJson = globalSearchJson;
    }

    /**
     * Delegates to Object.toString, so it prints the class name and identity hash code rather than
     * any field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
