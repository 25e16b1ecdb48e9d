/*
 * Holds one node of a business zone tree: branchList nests child nodes of the same type, and
 * businessZoneLogicZoneVOList attaches BusinessZoneLogicZoneVO entries to the node. All fields are
 * plain Strings or lists, set and read through accessors with no checks.
 */
package com.valnevo.totems.basic.vo;

import java.util.List;

/**
 * 描述：业务安全域树
 */
public class BusinessZoneTreeVO {

    private String uuid;

    /**
     * The getpUuid and setpUuid spelling keeps the JavaBeans property name pUuid; getPUuid would
     * be introspected as PUuid.
     */
    private String pUuid;

    private String type;

    private String name;

    private String miitLevel;

    private String remarks;

    /**
     * Both lists stay null until set and are returned by reference, so a caller building the tree
     * adds children to the same list the node holds.
     */
    private List<BusinessZoneTreeVO> branchList;

    private List<BusinessZoneLogicZoneVO> businessZoneLogicZoneVOList;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getpUuid() {
        return pUuid;
    }

    public void setpUuid(String pUuid) {
        this.pUuid = pUuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMiitLevel() {
        return miitLevel;
    }

    public void setMiitLevel(String miitLevel) {
        this.miitLevel = miitLevel;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<BusinessZoneTreeVO> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<BusinessZoneTreeVO> branchList) {
        this.branchList = branchList;
    }

    public List<BusinessZoneLogicZoneVO> getBusinessZoneLogicZoneVOList() {
        return businessZoneLogicZoneVOList;
    }

    public void setBusinessZoneLogicZoneVOList(List<BusinessZoneLogicZoneVO> businessZoneLogicZoneVOList) {
        this.businessZoneLogicZoneVOList = businessZoneLogicZoneVOList;
    }
}
