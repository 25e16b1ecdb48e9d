/*
 * Holds one rule's compliance result for a device within a task, as a mutable bean whose getters
 * come from Lombok @Getter on each field and whose setters are written out by hand. The equals,
 * hashCode and toString methods all read the twelve fields through those getters, in declaration
 * order. Two instances are equal only when every field matches by its own equals, with null
 * matching only null. Because the hash depends on every field and the fields can be changed,
 * changing a field after the object is stored in a hash set or used as a map key makes it
 * unreachable there.
 */
package com.valnevo.totems.legal.compliance.vo.result;

import com.valnevo.totems.legal.compliance.dto.rule.LegalRuleCriteriaDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;

import java.util.List;

/**
 * The field order below is the order in which equals compares fields, hashCode folds them and
 * toString prints them. Moving a field changes every hash value, and adding one means extending
 * all three methods by hand.
 */
@ApiModel("规则维度返回对应设备的结果")
public class RuleByTaskAndDeviceVO {

    /**
     * 规则uuid
     */
    @Getter
    @ApiModelProperty("规则uuid")
    private String uuid;

    /**
     * 规则名称
     */
    @Getter
    @ApiModelProperty("规则名称")
    private String name;

    /**
     * 规则组名称
     */
    @Getter
    @ApiModelProperty("规则组名称")
    private String ruleGroupName;

    /**
     * 规则描述
     */
    @Getter
    @ApiModelProperty("规则描述")
    private String description;
    /**
     * 处置建议描述
     */
    @Getter
    @ApiModelProperty("处置建议描述")
    private String suggestDescription;

    /**
     * 处置建议
     */
    @Getter
    @ApiModelProperty("处置建议")
    private String suggest;

    /**
     * 合规显示匹配到文本
     */
    @Getter
    @ApiModelProperty("合规显示匹配到文本")
    private String configlets;



    /**
     * 合规状态0：合规，1为违规
     */
    @Getter
    @ApiModelProperty("合规状态0：合规，1为违规")
    private Integer  status;

    /**
     * 修改时间
     */
    @Getter
    @ApiModelProperty("修改时间")
    private String  modifiedTime;

    /**
     * 违规等级：0严重、1重要、2次要、3合规(不匹配时)
     */
    @Getter
    @ApiModelProperty("违规等级：0严重、1重要、2次要、3合规(不匹配时)")
    private Integer  violationSeverity;

    /**
     * 标准类型：0简单、1高级、2高级自定义、3策略标准
     */
    @Getter
    @ApiModelProperty("标准类型：0简单、1高级、2高级自定义、3策略标准")
    private Integer  criteriaType;

    /**
     * 规则标准集合
     */
    @Getter
    @ApiModelProperty("规则标准集合")
    List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOList;

    /**
     * The setters store their argument with no checks, so codes such as status, violationSeverity
     * and criteriaType accept any Integer, including null and values outside the documented codes.
     */
    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setRuleGroupName(final String ruleGroupName) {
        this.ruleGroupName = ruleGroupName;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setSuggestDescription(final String suggestDescription) {
        this.suggestDescription = suggestDescription;
    }

    public void setSuggest(final String suggest) {
        this.suggest = suggest;
    }

    public void setConfiglets(final String configlets) {
        this.configlets = configlets;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setModifiedTime(final String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setViolationSeverity(final Integer violationSeverity) {
        this.violationSeverity = violationSeverity;
    }

    public void setCriteriaType(final Integer criteriaType) {
        this.criteriaType = criteriaType;
    }

    /**
     * The caller's list reference is stored, not a copy. Later changes to that list show through
     * this object and also change its hashCode and equality.
     */
    public void setLegalRuleCriteriaDTOList(final List<LegalRuleCriteriaDTO> legalRuleCriteriaDTOList) {
        this.legalRuleCriteriaDTOList = legalRuleCriteriaDTOList;
    }

    /**
     * Each field is compared in turn, and the method returns false at the first mismatch. No field
     * is skipped, so two results for the same rule uuid with different modifiedTime values are not
     * equal.
     */
    @Override
    public boolean equals(final Object o) {
        // Identity short-circuit: the same object is equal without reading any field.
        if (o == this) return true;
        // The instanceof check also rejects null, so equals(null) returns false instead of
        // throwing.
        if (!(o instanceof RuleByTaskAndDeviceVO)) return false;
        final RuleByTaskAndDeviceVO other = (RuleByTaskAndDeviceVO) o;
        // The other object's canEqual is asked rather than this one's. A subclass that overrides
        // canEqual can refuse equality with plain instances, which keeps equals symmetric in both
        // directions.
        if (!other.canEqual(this)) return false;
        final Object this$uuid = this.getUuid();
        final Object other$uuid = other.getUuid();
        // Null-safe comparison used for every field: if this side is null, the other must also be
        // null; otherwise the field's own equals decides.
        if (this$uuid == null ? other$uuid != null : !this$uuid.equals(other$uuid)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$ruleGroupName = this.getRuleGroupName();
        final Object other$ruleGroupName = other.getRuleGroupName();
        if (this$ruleGroupName == null ? other$ruleGroupName != null : !this$ruleGroupName.equals(other$ruleGroupName))
            return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$suggestDescription = this.getSuggestDescription();
        final Object other$suggestDescription = other.getSuggestDescription();
        if (this$suggestDescription == null ? other$suggestDescription != null : !this$suggestDescription.equals(other$suggestDescription))
            return false;
        final Object this$suggest = this.getSuggest();
        final Object other$suggest = other.getSuggest();
        if (this$suggest == null ? other$suggest != null : !this$suggest.equals(other$suggest)) return false;
        final Object this$configlets = this.getConfiglets();
        final Object other$configlets = other.getConfiglets();
        if (this$configlets == null ? other$configlets != null : !this$configlets.equals(other$configlets))
            return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$modifiedTime = this.getModifiedTime();
        final Object other$modifiedTime = other.getModifiedTime();
        if (this$modifiedTime == null ? other$modifiedTime != null : !this$modifiedTime.equals(other$modifiedTime))
            return false;
        final Object this$violationSeverity = this.getViolationSeverity();
        final Object other$violationSeverity = other.getViolationSeverity();
        if (this$violationSeverity == null ? other$violationSeverity != null : !this$violationSeverity.equals(other$violationSeverity))
            return false;
        final Object this$criteriaType = this.getCriteriaType();
        final Object other$criteriaType = other.getCriteriaType();
        if (this$criteriaType == null ? other$criteriaType != null : !this$criteriaType.equals(other$criteriaType))
            return false;
        final Object this$legalRuleCriteriaDTOList = this.getLegalRuleCriteriaDTOList();
        final Object other$legalRuleCriteriaDTOList = other.getLegalRuleCriteriaDTOList();
        // The list is compared with List.equals, which checks element by element in order. The
        // same criteria in a different order therefore make two results unequal, and element
        // equality rests on LegalRuleCriteriaDTO's equals.
        if (this$legalRuleCriteriaDTOList == null ? other$legalRuleCriteriaDTOList != null : !this$legalRuleCriteriaDTOList.equals(other$legalRuleCriteriaDTOList))
            return false;
        return true;
    }

    /**
     * Returns true for this type and its subclasses; equals calls it on the other object to keep
     * the relation symmetric.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof RuleByTaskAndDeviceVO;
    }

    @Override
    public int hashCode() {
        // Starts from 1 and, for each field, multiplies by 59 and adds the field's hash, or 43
        // when it is null. With every field null, the first step gives 1*59+43 = 102 and the
        // second gives 102*59+43 = 6061. Int overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $uuid = this.getUuid();
        result = result * PRIME + ($uuid == null ? 43 : $uuid.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $ruleGroupName = this.getRuleGroupName();
        result = result * PRIME + ($ruleGroupName == null ? 43 : $ruleGroupName.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $suggestDescription = this.getSuggestDescription();
        result = result * PRIME + ($suggestDescription == null ? 43 : $suggestDescription.hashCode());
        final Object $suggest = this.getSuggest();
        result = result * PRIME + ($suggest == null ? 43 : $suggest.hashCode());
        final Object $configlets = this.getConfiglets();
        result = result * PRIME + ($configlets == null ? 43 : $configlets.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $modifiedTime = this.getModifiedTime();
        result = result * PRIME + ($modifiedTime == null ? 43 : $modifiedTime.hashCode());
        final Object $violationSeverity = this.getViolationSeverity();
        result = result * PRIME + ($violationSeverity == null ? 43 : $violationSeverity.hashCode());
        final Object $criteriaType = this.getCriteriaType();
        result = result * PRIME + ($criteriaType == null ? 43 : $criteriaType.hashCode());
        final Object $legalRuleCriteriaDTOList = this.getLegalRuleCriteriaDTOList();
        // The list's hash combines its elements' hashes in order, so it matches the
        // order-sensitive list comparison in equals.
        result = result * PRIME + ($legalRuleCriteriaDTOList == null ? 43 : $legalRuleCriteriaDTOList.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null". The criteria list is printed in full through its
        // own toString with no length limit, so output grows with the number of criteria.
        return "RuleByTaskAndDeviceVO(uuid=" + this.getUuid() + ", name=" + this.getName() + ", ruleGroupName=" + this.getRuleGroupName() + ", description=" + this.getDescription() + ", suggestDescription=" + this.getSuggestDescription() + ", suggest=" + this.getSuggest() + ", configlets=" + this.getConfiglets() + ", status=" + this.getStatus() + ", modifiedTime=" + this.getModifiedTime() + ", violationSeverity=" + this.getViolationSeverity() + ", criteriaType=" + this.getCriteriaType() + ", legalRuleCriteriaDTOList=" + this.getLegalRuleCriteriaDTOList() + ")";
    }
}
