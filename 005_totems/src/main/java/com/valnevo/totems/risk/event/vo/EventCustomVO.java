/*
 * Extends an event entry with the name, level and sort value of the custom type it is assigned to,
 * so one object can carry both for a combined sort listing.
 */
package com.valnevo.totems.risk.event.vo;

import com.valnevo.totems.risk.event.entity.mysql.EventCustomEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("安全事件-自定义分类，综合排序VO")
public class EventCustomVO extends EventCustomEntity {
    @ApiModelProperty("自定义名称")
    private String customName;
    @ApiModelProperty("自定义级别")
    private String customLevel;
    /**
     * Held as a String like the other two custom fields; the class does no parsing or validation
     * of any of them.
     */
    @ApiModelProperty("自定义序号")
    private String customSort;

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
