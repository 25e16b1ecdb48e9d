/*
 * Query request that adds a list of sub-event names to exclude, on top of the time parameters
 * inherited from TimeParamDto.
 */
package com.valnevo.totems.risk.event.request;

import com.valnevo.totems.common.TimeParamDto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * <p>Description: 查询排除掉已知事件后的事件 </p>
 *
 */
@ApiModel("安全事件-过滤知道事件名称查询自定义分类，综合排序列表")
public class EventSubEventByNotInSubEventTypeListQueryRequest extends TimeParamDto {

    /**
     * Fixes the serialization version instead of letting Java derive it from the class shape.
     */
    private static final long serialVersionUID = -6537849470123331795L;

    @ApiModelProperty("需要排除的子事件名称集合")
    private List<String> subEventTypeList;

    public List<String> getSubEventTypeList() {
        return subEventTypeList;
    }

    /**
     * Stores the list reference as given; null and empty lists are not told apart here.
     */
    public void setSubEventTypeList(List<String> subEventTypeList) {
        this.subEventTypeList = subEventTypeList;
    }
}
