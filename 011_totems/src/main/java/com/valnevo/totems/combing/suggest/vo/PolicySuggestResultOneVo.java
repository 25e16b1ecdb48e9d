/*
 * Mutable result bean pairing an Integer type code with a merged address string and a list of
 * PolicySuggestResultAccurateVo entries, read and written only through plain getters and setters.
 */
package com.valnevo.totems.combing.suggest.vo;

import java.util.List;

public class PolicySuggestResultOneVo {

    //地址类型
    Integer fieldType;
    //合并的地址信息（合并后的ip地址）
    String mergedIp;
    //精确匹配的地址信息
    List<PolicySuggestResultAccurateVo> policySuggestResultAccurateVoList;

    public Integer getFieldType() {
        return fieldType;
    }

    public void setFieldType(Integer fieldType) {
        this.fieldType = fieldType;
    }

    public String getMergedIp() {
        return mergedIp;
    }

    public void setMergedIp(String mergedIp) {
        this.mergedIp = mergedIp;
    }

    public List<PolicySuggestResultAccurateVo> getPolicySuggestResultAccurateVoList() {
        return policySuggestResultAccurateVoList;
    }

    /**
     * Keeps the caller's list reference as given, with no copy and no null check, so later changes
     * to that list show through the getter.
     */
    public void setPolicySuggestResultAccurateVoList(List<PolicySuggestResultAccurateVo> policySuggestResultAccurateVoList) {
        this.policySuggestResultAccurateVoList = policySuggestResultAccurateVoList;
    }
}
