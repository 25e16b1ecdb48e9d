/*
 * Carries one custom classification entry for the comprehensive sort, the row type returned by the
 * type-sort mapper's grouped queries: a custom name, level, sort number and event info.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("安全事件-自定义分类，综合排序DTO")
public class EventCustomTypeSortGroupByCustomNameDTO extends BaseDto {

    @ApiModelProperty("自定义名称")
    private String customName;
    @ApiModelProperty("自定义级别")
    private String customLevel;
    /**
     * customSort is a String, so comparing values as strings orders them lexically: "10" sorts
     * before "2".
     */
    @ApiModelProperty("自定义序号")
    private String customSort;
    /**
     * eventInfo is a single String rather than a collection, and nothing here parses it.
     */
    @ApiModelProperty("集合：安全事件信息")
    private String eventInfo;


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

    public String getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(String eventInfo) {
        this.eventInfo = eventInfo;
    }
}
