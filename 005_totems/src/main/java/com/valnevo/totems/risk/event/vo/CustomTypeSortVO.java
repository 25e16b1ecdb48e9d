/*
 * Response shape that extends a custom-type sort record with the list of event entries grouped
 * under it, documented for Swagger.
 */
package com.valnevo.totems.risk.event.vo;

import com.valnevo.totems.risk.event.entity.mysql.CustomTypeSortEntity;
import com.valnevo.totems.risk.event.entity.mysql.EventCustomEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

@ApiModel("安全事件-自定义分类，综合排序信息VO")
public class CustomTypeSortVO extends CustomTypeSortEntity {

    private static final long serialVersionUID = -2399161594487108427L;

    /**
     * Event entries under this sort record; the setter keeps the given list reference, so null or
     * an empty list passes through unchanged.
     */
    @ApiModelProperty("自定义序号")
    private List<EventCustomEntity> eventNameList;

    public List<EventCustomEntity> getEventNameList() {
        return eventNameList;
    }

    public void setEventNameList(List<EventCustomEntity> eventNameList) {
        this.eventNameList = eventNameList;
    }
}
