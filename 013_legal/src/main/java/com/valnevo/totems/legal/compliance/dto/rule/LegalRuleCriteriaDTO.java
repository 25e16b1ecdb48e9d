/*
 * Holds one matching criterion of a rule as plain values with no validation constraints, so any
 * field may be null and codes such as conditionType, times and comparator are not range-checked
 * here. equals, hashCode and toString include all six fields, so two criteria that differ only in
 * serialNumber or only in the converted globalSearchJson are distinct values.
 */
package com.valnevo.totems.legal.compliance.dto.rule;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @desc   规则标准条件
 **/
@ApiModel("规则标准条件")
public class LegalRuleCriteriaDTO {

    /**
     * Only an ordering number is stored; nothing here sorts criteria or checks that numbers are
     * unique, so duplicates are possible.
     */
    @ApiModelProperty("顺序号")
    private Integer serialNumber;

    /**
     * 匹配条件的详细类型：0包含文本、1不包含文本、2包含集合、3不包含集合、4策略SQL
     */
    @ApiModelProperty("匹配条件的详细类型：0包含文本、1不包含文本、2包含集合、3不包含集合、4策略SQL")
    private Integer conditionType;

    /**
     * 匹配次数，默认为0任意，当条件是正则时，有值
     */
    @ApiModelProperty("匹配次数，默认为0任意，当条件是正则时，有值")
    private Integer times;

    /**
     * 条件：可以是正则、文本、全文检索的json条件转前
     */
    @ApiModelProperty("条件：可以是正则、文本、全文检索的json条件转前")
    private String pattern;

    /**
     * 比较器: AND、OR
     */
    @ApiModelProperty("比较器: AND、OR")
    private String comparator;
    /**
     * 全文检索的json条件转后
     */
    @ApiModelProperty("全文检索的json条件转后")
    private String globalSearchJson;

    public Integer getSerialNumber() {
        return this.serialNumber;
    }

    public Integer getConditionType() {
        return this.conditionType;
    }

    public Integer getTimes() {
        return this.times;
    }

    public String getPattern() {
        return this.pattern;
    }

    public String getComparator() {
        return this.comparator;
    }

    public String getGlobalSearchJson() {
        return this.globalSearchJson;
    }

    public void setSerialNumber(final Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setConditionType(final Integer conditionType) {
        this.conditionType = conditionType;
    }

    public void setTimes(final Integer times) {
        this.times = times;
    }

    public void setPattern(final String pattern) {
        this.pattern = pattern;
    }

    /**
     * Accepts any string; the value is not restricted to AND or OR here.
     */
    public void setComparator(final String comparator) {
        this.comparator = comparator;
    }

    public void setGlobalSearchJson(final String globalSearchJson) {
        this.globalSearchJson = globalSearchJson;
    }

    /**
     * Checks serialNumber, conditionType, times, pattern, comparator and globalSearchJson in that
     * order with null-safe equality; string comparison is case-sensitive, so the comparators AND
     * and and are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof LegalRuleCriteriaDTO)) return false;
        final LegalRuleCriteriaDTO other = (LegalRuleCriteriaDTO) o;
        if (!other.canEqual(this)) return false;
        // Values are read through the getters, so an overriding getter in a subclass changes what
        // is compared.
        final Object this$serialNumber = this.getSerialNumber();
        final Object other$serialNumber = other.getSerialNumber();
        if (this$serialNumber == null ? other$serialNumber != null : !this$serialNumber.equals(other$serialNumber))
            return false;
        final Object this$conditionType = this.getConditionType();
        final Object other$conditionType = other.getConditionType();
        if (this$conditionType == null ? other$conditionType != null : !this$conditionType.equals(other$conditionType))
            return false;
        final Object this$times = this.getTimes();
        final Object other$times = other.getTimes();
        if (this$times == null ? other$times != null : !this$times.equals(other$times)) return false;
        final Object this$pattern = this.getPattern();
        final Object other$pattern = other.getPattern();
        if (this$pattern == null ? other$pattern != null : !this$pattern.equals(other$pattern)) return false;
        final Object this$comparator = this.getComparator();
        final Object other$comparator = other.getComparator();
        if (this$comparator == null ? other$comparator != null : !this$comparator.equals(other$comparator))
            return false;
        final Object this$globalSearchJson = this.getGlobalSearchJson();
        final Object other$globalSearchJson = other.getGlobalSearchJson();
        if (this$globalSearchJson == null ? other$globalSearchJson != null : !this$globalSearchJson.equals(other$globalSearchJson))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields should override this so that equality stays symmetric across the
     * class boundary.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof LegalRuleCriteriaDTO;
    }

    /**
     * Uses the same fold as the other DTOs, result*59 plus the field hash or 43 for null; with all
     * six fields null it runs 102, 6061, 357642, 21100921 and 1244954382, then wraps past
     * Integer.MAX_VALUE to 437864549, which int arithmetic does without error.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $serialNumber = this.getSerialNumber();
        result = result * PRIME + ($serialNumber == null ? 43 : $serialNumber.hashCode());
        final Object $conditionType = this.getConditionType();
        result = result * PRIME + ($conditionType == null ? 43 : $conditionType.hashCode());
        final Object $times = this.getTimes();
        result = result * PRIME + ($times == null ? 43 : $times.hashCode());
        final Object $pattern = this.getPattern();
        result = result * PRIME + ($pattern == null ? 43 : $pattern.hashCode());
        final Object $comparator = this.getComparator();
        result = result * PRIME + ($comparator == null ? 43 : $comparator.hashCode());
        final Object $globalSearchJson = this.getGlobalSearchJson();
        result = result * PRIME + ($globalSearchJson == null ? 43 : $globalSearchJson.hashCode());
        return result;
    }

    /**
     * Pattern and JSON text are printed in full, so long conditions produce long output.
     */
    @Override
    public String toString() {
        return "LegalRuleCriteriaDTO(serialNumber=" + this.getSerialNumber() + ", conditionType=" + this.getConditionType() + ", times=" + this.getTimes() + ", pattern=" + this.getPattern() + ", comparator=" + this.getComparator() + ", globalSearchJson=" + this.getGlobalSearchJson() + ")";
    }
}
