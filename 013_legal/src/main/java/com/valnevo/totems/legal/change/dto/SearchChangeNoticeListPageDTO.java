/*
 * Paged list query: optional free-text filter up to 500 characters plus required page size and
 * page index.
 */
package com.valnevo.totems.legal.change.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.hibernate.validator.constraints.Length;

@Data
@ApiModel("分页查询变更通知列表")
public class SearchChangeNoticeListPageDTO implements Serializable {


    @Length(max = 500, message = "搜索内容不能超过500")
    @ApiModelProperty("搜索内容")
    private String searchContent;

    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小", required = true)
    private Integer pageSize;

    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页", required = true)
    private Integer pageIndex;
}
