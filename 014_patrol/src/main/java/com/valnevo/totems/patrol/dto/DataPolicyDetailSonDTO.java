/*
 * Describes a pairing of two policies, a related one and a primary one, each with an id, a line
 * number and a name, plus a list of detail rows, an index and a type description. All values are
 * Strings or a list held by reference, with plain accessors and no checks.
 */
package com.valnevo.totems.patrol.dto;

import java.util.List;

public class DataPolicyDetailSonDTO {

    private String relatedPolicyId;

    private String primaryPolicyId;

    /**
     * Line numbers are kept as text, so sorting them as Strings puts "10" before "9"; parse them
     * first for numeric order.
     */
    private String relatedLineNumber;

    private String primaryLineNumber;

    private String relatedPolicyName;

    private String primaryPolicyName;

    /**
     * The setter stores the caller's list reference itself, so later changes to that list show
     * through the getter, and null stays null.
     */
    private List<DataPolicyDetailGrandSonDTO> detailList;

    private String index;

    private String policyTypeDesc;

    public String getPolicyTypeDesc() {
        return policyTypeDesc;
    }

    public void setPolicyTypeDesc(String policyTypeDesc) {
        this.policyTypeDesc = policyTypeDesc;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<DataPolicyDetailGrandSonDTO> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<DataPolicyDetailGrandSonDTO> detailList) {
        this.detailList = detailList;
    }

    public String getRelatedPolicyId() {
        return relatedPolicyId;
    }

    public void setRelatedPolicyId(String relatedPolicyId) {
        this.relatedPolicyId = relatedPolicyId;
    }

    public String getPrimaryPolicyId() {
        return primaryPolicyId;
    }

    public void setPrimaryPolicyId(String primaryPolicyId) {
        this.primaryPolicyId = primaryPolicyId;
    }

    public String getRelatedLineNumber() {
        return relatedLineNumber;
    }

    public void setRelatedLineNumber(String relatedLineNumber) {
        this.relatedLineNumber = relatedLineNumber;
    }

    public String getPrimaryLineNumber() {
        return primaryLineNumber;
    }

    public void setPrimaryLineNumber(String primaryLineNumber) {
        this.primaryLineNumber = primaryLineNumber;
    }

    public String getRelatedPolicyName() {
        return relatedPolicyName;
    }

    public void setRelatedPolicyName(String relatedPolicyName) {
        this.relatedPolicyName = relatedPolicyName;
    }

    public String getPrimaryPolicyName() {
        return primaryPolicyName;
    }

    public void setPrimaryPolicyName(String primaryPolicyName) {
        this.primaryPolicyName = primaryPolicyName;
    }

    /**
     * Returns Object's identity string, not the field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
