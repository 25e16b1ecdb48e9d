/*
 * Request body of a global search: condition groups in a fastjson JSONArray plus paging values.
 * These are Integer, so they stay null when the client sends none.
 */
package com.valnevo.totems.policy.dto;

import com.alibaba.fastjson.JSONArray;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "全局搜索条件")
public class GlobalSearchDTO {
    @ApiModelProperty(value = "条件组：每组是一组 {key, op, value} 条件")
    private JSONArray jsonParam;
    @ApiModelProperty(value = "当前页")
    private Integer currentPage;
    @ApiModelProperty(value = "每页条数")
    private Integer pageSize;
}
