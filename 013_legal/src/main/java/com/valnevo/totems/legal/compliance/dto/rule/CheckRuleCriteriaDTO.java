/*
 * Holds a single optional rule uuid, with equality, hashing and the text form all derived from
 * that one field.
 */
package com.valnevo.totems.legal.compliance.dto.rule;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @desc   检查的规则标准条件
 **/
@ApiModel("检查的规则标准条件")
public class CheckRuleCriteriaDTO {

    @ApiModelProperty(value = "规则uuid")
    private String ruleUuid;

    public String getRuleUuid() {
        return this.ruleUuid;
    }

    public void setRuleUuid(final String ruleUuid) {
        this.ruleUuid = ruleUuid;
    }

    /**
     * Two instances are equal when both ruleUuid values are null or are equal strings; canEqual
     * lets a subclass opt out symmetrically.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof CheckRuleCriteriaDTO)) return false;
        final CheckRuleCriteriaDTO other = (CheckRuleCriteriaDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$ruleUuid = this.getRuleUuid();
        final Object other$ruleUuid = other.getRuleUuid();
        if (this$ruleUuid == null ? other$ruleUuid != null : !this$ruleUuid.equals(other$ruleUuid)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof CheckRuleCriteriaDTO;
    }

    /**
     * With ruleUuid null the result is 1*59+43 = 102; otherwise it is 59 plus the string's hash, a
     * sum that may overflow and wrap silently in int arithmetic.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $ruleUuid = this.getRuleUuid();
        result = result * PRIME + ($ruleUuid == null ? 43 : $ruleUuid.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CheckRuleCriteriaDTO(ruleUuid=" + this.getRuleUuid() + ")";
    }
}
