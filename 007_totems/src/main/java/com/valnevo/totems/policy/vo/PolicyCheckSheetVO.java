/*
 * Holds the results of a policy check as seventeen lists that can each be filled separately, so a
 * caller can read or emit them as one sheet set. Twelve lists hold PolicyCheckDetailVO rows, one
 * list per kind of finding. Five lists hold RuleCheckObjectRO entries for service, address and
 * time objects. Every field starts as null and stays null until its setter is called, and equals,
 * hashCode and toString all read the same seventeen getters in the same fixed order.
 */
package com.valnevo.totems.policy.vo;

import com.valnevo.totems.external.vo.PolicyCheckDetailVO;
import com.valnevo.totems.whale.policyoptimize.ro.RuleCheckObjectRO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * The Swagger annotations on the class and on each field only supply the labels shown in the API
 * description, and they do not change how values are stored or compared.
 */
@ApiModel("策略检查封装sheet集合对象")
public class PolicyCheckSheetVO {
    /**
     * The first twelve fields are all lists of PolicyCheckDetailVO, one list per category of check
     * result. They have no access modifier, so code in the same package can read or replace them
     * without going through the accessors.
     */
    @ApiModelProperty("隐藏-安全策略")
    List<PolicyCheckDetailVO> hideSafeList;
    @ApiModelProperty("隐藏-Nat策略")
    List<PolicyCheckDetailVO> hideNatList;
    @ApiModelProperty("合并策略")
    List<PolicyCheckDetailVO> mergeList;
    @ApiModelProperty("过期策略")
    List<PolicyCheckDetailVO> expiredList;
    @ApiModelProperty("临过期策略")
    List<PolicyCheckDetailVO> nearExpiredList;
    @ApiModelProperty("冗余策略")
    List<PolicyCheckDetailVO> redundancyList;
    @ApiModelProperty("空-安全策略")
    List<PolicyCheckDetailVO> emptySafeList;
    @ApiModelProperty("空-Nat策略")
    List<PolicyCheckDetailVO> emptyNatList;
    @ApiModelProperty("特殊策略-安全策略")
    List<PolicyCheckDetailVO> comboSafeList;
    @ApiModelProperty("特殊策略-Nat策略")
    List<PolicyCheckDetailVO> comboNatList;
    @ApiModelProperty("域外策略")
    List<PolicyCheckDetailVO> zoneOutList;
    @ApiModelProperty("ACL未调用")
    List<PolicyCheckDetailVO> aclNoCallList;

    /**
     * The last five fields switch element type to RuleCheckObjectRO and describe objects rather
     * than policy rows. They follow the twelve detail lists in the field-by-field order that
     * equals, hashCode and toString use.
     */
    @ApiModelProperty("服务组对象集合")
    List<RuleCheckObjectRO> serviceGroupObjectList;
    @ApiModelProperty("服务对象集合")
    List<RuleCheckObjectRO> serviceObjectList;
    @ApiModelProperty("地址组对象集合")
    List<RuleCheckObjectRO> netWorkGroupObjectList;
    @ApiModelProperty("地址对象集合")
    List<RuleCheckObjectRO> netWorkObjectList;
    @ApiModelProperty("时间对象集合")
    List<RuleCheckObjectRO> timeObjectList;

    /**
     * Each getter returns the stored reference itself, with no copy and no null check. A caller
     * that adds to or removes from a returned list changes this object. Such a change also alters
     * the results of equals and hashCode.
     */
    public List<PolicyCheckDetailVO> getHideSafeList() {
        return hideSafeList;
    }

    public List<PolicyCheckDetailVO> getHideNatList() {
        return hideNatList;
    }

    public List<PolicyCheckDetailVO> getMergeList() {
        return mergeList;
    }

    public List<PolicyCheckDetailVO> getExpiredList() {
        return expiredList;
    }

    public List<PolicyCheckDetailVO> getNearExpiredList() {
        return nearExpiredList;
    }

    public List<PolicyCheckDetailVO> getRedundancyList() {
        return redundancyList;
    }

    public List<PolicyCheckDetailVO> getEmptySafeList() {
        return emptySafeList;
    }

    public List<PolicyCheckDetailVO> getEmptyNatList() {
        return emptyNatList;
    }

    public List<PolicyCheckDetailVO> getComboSafeList() {
        return comboSafeList;
    }

    public List<PolicyCheckDetailVO> getComboNatList() {
        return comboNatList;
    }

    public List<PolicyCheckDetailVO> getZoneOutList() {
        return zoneOutList;
    }

    public List<PolicyCheckDetailVO> getAclNoCallList() {
        return aclNoCallList;
    }

    public List<RuleCheckObjectRO> getServiceGroupObjectList() {
        return serviceGroupObjectList;
    }

    public List<RuleCheckObjectRO> getServiceObjectList() {
        return serviceObjectList;
    }

    public List<RuleCheckObjectRO> getNetWorkGroupObjectList() {
        return netWorkGroupObjectList;
    }

    public List<RuleCheckObjectRO> getNetWorkObjectList() {
        return netWorkObjectList;
    }

    public List<RuleCheckObjectRO> getTimeObjectList() {
        return timeObjectList;
    }

    /**
     * Each setter keeps the list reference it is passed, including null. The caller and this
     * object then share the same list. Because there is no constructor, calling setters is the
     * only way shown here to fill the object.
     */
    public void setHideSafeList(List<PolicyCheckDetailVO> hideSafeList) {
        this.hideSafeList = hideSafeList;
    }

    public void setHideNatList(List<PolicyCheckDetailVO> hideNatList) {
        this.hideNatList = hideNatList;
    }

    public void setMergeList(List<PolicyCheckDetailVO> mergeList) {
        this.mergeList = mergeList;
    }

    public void setExpiredList(List<PolicyCheckDetailVO> expiredList) {
        this.expiredList = expiredList;
    }

    public void setNearExpiredList(List<PolicyCheckDetailVO> nearExpiredList) {
        this.nearExpiredList = nearExpiredList;
    }

    public void setRedundancyList(List<PolicyCheckDetailVO> redundancyList) {
        this.redundancyList = redundancyList;
    }

    public void setEmptySafeList(List<PolicyCheckDetailVO> emptySafeList) {
        this.emptySafeList = emptySafeList;
    }

    public void setEmptyNatList(List<PolicyCheckDetailVO> emptyNatList) {
        this.emptyNatList = emptyNatList;
    }

    public void setComboSafeList(List<PolicyCheckDetailVO> comboSafeList) {
        this.comboSafeList = comboSafeList;
    }

    public void setComboNatList(List<PolicyCheckDetailVO> comboNatList) {
        this.comboNatList = comboNatList;
    }

    public void setZoneOutList(List<PolicyCheckDetailVO> zoneOutList) {
        this.zoneOutList = zoneOutList;
    }

    public void setAclNoCallList(List<PolicyCheckDetailVO> aclNoCallList) {
        this.aclNoCallList = aclNoCallList;
    }

    public void setServiceGroupObjectList(List<RuleCheckObjectRO> serviceGroupObjectList) {
        this.serviceGroupObjectList = serviceGroupObjectList;
    }

    public void setServiceObjectList(List<RuleCheckObjectRO> serviceObjectList) {
        this.serviceObjectList = serviceObjectList;
    }

    public void setNetWorkGroupObjectList(List<RuleCheckObjectRO> netWorkGroupObjectList) {
        this.netWorkGroupObjectList = netWorkGroupObjectList;
    }

    public void setNetWorkObjectList(List<RuleCheckObjectRO> netWorkObjectList) {
        this.netWorkObjectList = netWorkObjectList;
    }

    public void setTimeObjectList(List<RuleCheckObjectRO> timeObjectList) {
        this.timeObjectList = timeObjectList;
    }

    /**
     * Two sheets are equal only when all seventeen lists match pairwise. List.equals compares
     * elements in order, so two sheets with the same rows in a different order are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        // The identity shortcut returns true at once and skips all seventeen list comparisons.
        if (o == this) return true;
        // Rejects null and unrelated types before the cast below. Without this check the cast
        // would throw a ClassCastException.
        if (!(o instanceof PolicyCheckSheetVO)) return false;
        final PolicyCheckSheetVO other = (PolicyCheckSheetVO) o;
        // The call is made on the other object, passing this one, so a subclass that overrides
        // canEqual can refuse to equal a plain PolicyCheckSheetVO. This keeps equals symmetric
        // when one side is a subclass.
        if (!other.canEqual(this)) return false;
        // Each field is read through its getter rather than directly. A subclass that overrides a
        // getter therefore affects the comparison.
        final Object this$hideSafeList = this.getHideSafeList();
        final Object other$hideSafeList = other.getHideSafeList();
        // A null list equals only another null list. An empty list does not equal null, so a sheet
        // with an empty hideSafeList and a sheet with an unset one compare as different.
        if (this$hideSafeList == null ? other$hideSafeList != null : !this$hideSafeList.equals(other$hideSafeList))
            return false;
        final Object this$hideNatList = this.getHideNatList();
        final Object other$hideNatList = other.getHideNatList();
        if (this$hideNatList == null ? other$hideNatList != null : !this$hideNatList.equals(other$hideNatList))
            return false;
        final Object this$mergeList = this.getMergeList();
        final Object other$mergeList = other.getMergeList();
        // Same null-aware test as the other fields. Once a field differs, the method returns at
        // once and does not read the lists after it.
        if (this$mergeList == null ? other$mergeList != null : !this$mergeList.equals(other$mergeList)) return false;
        final Object this$expiredList = this.getExpiredList();
        final Object other$expiredList = other.getExpiredList();
        if (this$expiredList == null ? other$expiredList != null : !this$expiredList.equals(other$expiredList))
            return false;
        final Object this$nearExpiredList = this.getNearExpiredList();
        final Object other$nearExpiredList = other.getNearExpiredList();
        if (this$nearExpiredList == null ? other$nearExpiredList != null : !this$nearExpiredList.equals(other$nearExpiredList))
            return false;
        final Object this$redundancyList = this.getRedundancyList();
        final Object other$redundancyList = other.getRedundancyList();
        if (this$redundancyList == null ? other$redundancyList != null : !this$redundancyList.equals(other$redundancyList))
            return false;
        final Object this$emptySafeList = this.getEmptySafeList();
        final Object other$emptySafeList = other.getEmptySafeList();
        if (this$emptySafeList == null ? other$emptySafeList != null : !this$emptySafeList.equals(other$emptySafeList))
            return false;
        final Object this$emptyNatList = this.getEmptyNatList();
        final Object other$emptyNatList = other.getEmptyNatList();
        if (this$emptyNatList == null ? other$emptyNatList != null : !this$emptyNatList.equals(other$emptyNatList))
            return false;
        final Object this$comboSafeList = this.getComboSafeList();
        final Object other$comboSafeList = other.getComboSafeList();
        if (this$comboSafeList == null ? other$comboSafeList != null : !this$comboSafeList.equals(other$comboSafeList))
            return false;
        final Object this$comboNatList = this.getComboNatList();
        final Object other$comboNatList = other.getComboNatList();
        if (this$comboNatList == null ? other$comboNatList != null : !this$comboNatList.equals(other$comboNatList))
            return false;
        final Object this$zoneOutList = this.getZoneOutList();
        final Object other$zoneOutList = other.getZoneOutList();
        if (this$zoneOutList == null ? other$zoneOutList != null : !this$zoneOutList.equals(other$zoneOutList))
            return false;
        final Object this$aclNoCallList = this.getAclNoCallList();
        final Object other$aclNoCallList = other.getAclNoCallList();
        // This is the last of the twelve detail lists. The comparisons after it cover the
        // RuleCheckObjectRO lists.
        if (this$aclNoCallList == null ? other$aclNoCallList != null : !this$aclNoCallList.equals(other$aclNoCallList))
            return false;
        final Object this$serviceGroupObjectList = this.getServiceGroupObjectList();
        final Object other$serviceGroupObjectList = other.getServiceGroupObjectList();
        if (this$serviceGroupObjectList == null ? other$serviceGroupObjectList != null : !this$serviceGroupObjectList.equals(other$serviceGroupObjectList))
            return false;
        final Object this$serviceObjectList = this.getServiceObjectList();
        final Object other$serviceObjectList = other.getServiceObjectList();
        if (this$serviceObjectList == null ? other$serviceObjectList != null : !this$serviceObjectList.equals(other$serviceObjectList))
            return false;
        final Object this$netWorkGroupObjectList = this.getNetWorkGroupObjectList();
        final Object other$netWorkGroupObjectList = other.getNetWorkGroupObjectList();
        if (this$netWorkGroupObjectList == null ? other$netWorkGroupObjectList != null : !this$netWorkGroupObjectList.equals(other$netWorkGroupObjectList))
            return false;
        final Object this$netWorkObjectList = this.getNetWorkObjectList();
        final Object other$netWorkObjectList = other.getNetWorkObjectList();
        if (this$netWorkObjectList == null ? other$netWorkObjectList != null : !this$netWorkObjectList.equals(other$netWorkObjectList))
            return false;
        final Object this$timeObjectList = this.getTimeObjectList();
        final Object other$timeObjectList = other.getTimeObjectList();
        // The final field check. Reaching the return below means every one of the seventeen pairs
        // matched.
        if (this$timeObjectList == null ? other$timeObjectList != null : !this$timeObjectList.equals(other$timeObjectList))
            return false;
        return true;
    }

    /**
     * Returns true for any instance of this class, including subclass instances. A subclass with
     * extra state would need to override both this method and equals to keep them consistent.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PolicyCheckSheetVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Worked example with every field null: the first step gives 1*59+43 = 102, and the second
        // gives 102*59+43 = 6061. The later steps multiply past the int range and wrap around
        // silently, which Java int arithmetic allows.
        int result = 1;
        final Object $hideSafeList = this.getHideSafeList();
        // A null field adds 43, while an empty list adds its own hashCode, which is 1 under the
        // List contract. This matches equals, which also treats null and empty as different.
        result = result * PRIME + ($hideSafeList == null ? 43 : $hideSafeList.hashCode());
        final Object $hideNatList = this.getHideNatList();
        result = result * PRIME + ($hideNatList == null ? 43 : $hideNatList.hashCode());
        final Object $mergeList = this.getMergeList();
        result = result * PRIME + ($mergeList == null ? 43 : $mergeList.hashCode());
        final Object $expiredList = this.getExpiredList();
        result = result * PRIME + ($expiredList == null ? 43 : $expiredList.hashCode());
        final Object $nearExpiredList = this.getNearExpiredList();
        result = result * PRIME + ($nearExpiredList == null ? 43 : $nearExpiredList.hashCode());
        final Object $redundancyList = this.getRedundancyList();
        result = result * PRIME + ($redundancyList == null ? 43 : $redundancyList.hashCode());
        final Object $emptySafeList = this.getEmptySafeList();
        result = result * PRIME + ($emptySafeList == null ? 43 : $emptySafeList.hashCode());
        final Object $emptyNatList = this.getEmptyNatList();
        result = result * PRIME + ($emptyNatList == null ? 43 : $emptyNatList.hashCode());
        final Object $comboSafeList = this.getComboSafeList();
        result = result * PRIME + ($comboSafeList == null ? 43 : $comboSafeList.hashCode());
        final Object $comboNatList = this.getComboNatList();
        result = result * PRIME + ($comboNatList == null ? 43 : $comboNatList.hashCode());
        final Object $zoneOutList = this.getZoneOutList();
        result = result * PRIME + ($zoneOutList == null ? 43 : $zoneOutList.hashCode());
        final Object $aclNoCallList = this.getAclNoCallList();
        result = result * PRIME + ($aclNoCallList == null ? 43 : $aclNoCallList.hashCode());
        final Object $serviceGroupObjectList = this.getServiceGroupObjectList();
        result = result * PRIME + ($serviceGroupObjectList == null ? 43 : $serviceGroupObjectList.hashCode());
        final Object $serviceObjectList = this.getServiceObjectList();
        result = result * PRIME + ($serviceObjectList == null ? 43 : $serviceObjectList.hashCode());
        final Object $netWorkGroupObjectList = this.getNetWorkGroupObjectList();
        result = result * PRIME + ($netWorkGroupObjectList == null ? 43 : $netWorkGroupObjectList.hashCode());
        final Object $netWorkObjectList = this.getNetWorkObjectList();
        result = result * PRIME + ($netWorkObjectList == null ? 43 : $netWorkObjectList.hashCode());
        final Object $timeObjectList = this.getTimeObjectList();
        result = result * PRIME + ($timeObjectList == null ? 43 : $timeObjectList.hashCode());
        // Reads the same fields as equals, so equal sheets get equal hashes. Mutating a list after
        // the sheet has been put into a hash-based collection changes this value, and a later
        // lookup can then miss the entry.
        return result;
    }

    @Override
    public String toString() {
        // Concatenates each list's own toString in field order, and a null field prints as "null".
        // The output grows with the number of rows in every list.
        return "PolicyCheckSheetVO(hideSafeList=" + this.getHideSafeList() + ", hideNatList=" + this.getHideNatList() + ", mergeList=" + this.getMergeList() + ", expiredList=" + this.getExpiredList() + ", nearExpiredList=" + this.getNearExpiredList() + ", redundancyList=" + this.getRedundancyList() + ", emptySafeList=" + this.getEmptySafeList() + ", emptyNatList=" + this.getEmptyNatList() + ", comboSafeList=" + this.getComboSafeList() + ", comboNatList=" + this.getComboNatList() + ", zoneOutList=" + this.getZoneOutList() + ", aclNoCallList=" + this.getAclNoCallList() + ", serviceGroupObjectList=" + this.getServiceGroupObjectList() + ", serviceObjectList=" + this.getServiceObjectList() + ", netWorkGroupObjectList=" + this.getNetWorkGroupObjectList() + ", netWorkObjectList=" + this.getNetWorkObjectList() + ", timeObjectList=" + this.getTimeObjectList() + ")";
    }
}
