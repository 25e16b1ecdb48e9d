/*
 * Plain data holder for a saved global search, also exposed as an API model.
 * GlobalSearchHistoryDTO wraps it as the filter of its paged query, and content keeps the search
 * conditions as a single string.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * A saved global search (table topo_global_search_history).
 */
@Data
@ApiModel("全局搜索历史")
public class TopoGlobalSearchHistoryEntity {
    @ApiModelProperty("主键")
    private Integer id;
    @ApiModelProperty("uuid")
    private String uuid;
    @ApiModelProperty("名称")
    private String name;
    @ApiModelProperty("搜索条件")
    private String content;
    @ApiModelProperty("描述")
    private String describtion;
    @ApiModelProperty("创建人")
    private String createUser;
    @ApiModelProperty("创建时间")
    private Date createDate;
}
