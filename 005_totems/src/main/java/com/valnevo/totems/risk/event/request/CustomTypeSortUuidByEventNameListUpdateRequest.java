/*
 * Carries a bulk reassignment: a list of event names, plus the custom-type identifier and the
 * custom name, level and sort value to apply to all of them. The fields are only strings and a
 * string list behind plain accessors, so nothing is checked or converted here. A null or empty
 * name list passes through unchanged.
 */
package com.valnevo.totems.risk.event.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("批量修改所属自定义分类")
public class CustomTypeSortUuidByEventNameListUpdateRequest {

    @ApiModelProperty("事件名称集合")
    private List<String> updateEventNameList;

    @ApiModelProperty("自定义类型名称")
    private String riskSecurityCustomTypeSortUuid;

    @ApiModelProperty("自定义名称")
    private String customName;

    @ApiModelProperty("自定义级别")
    private String customLevel;

    /**
     * Typed as a String rather than a number, so no numeric check happens when a value is bound to
     * it.
     */
    @ApiModelProperty("自定义序号")
    private String customSort;

    /**
     * Returns the stored list itself, so edits made through it change this request.
     */
    public List<String> getUpdateEventNameList() {
        return updateEventNameList;
    }

    public void setUpdateEventNameList(List<String> updateEventNameList) {
        this.updateEventNameList = updateEventNameList;
    }

    public String getRiskSecurityCustomTypeSortUuid() {
        return riskSecurityCustomTypeSortUuid;
    }

    public void setRiskSecurityCustomTypeSortUuid(String riskSecurityCustomTypeSortUuid) {
        this.riskSecurityCustomTypeSortUuid = riskSecurityCustomTypeSortUuid;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getCustomLevel() {
        return customLevel;
    }

    public void setCustomLevel(String customLevel) {
        this.customLevel = customLevel;
    }

    public String getCustomSort() {
        return customSort;
    }

    public void setCustomSort(String customSort) {
        this.customSort = customSort;
    }
}
