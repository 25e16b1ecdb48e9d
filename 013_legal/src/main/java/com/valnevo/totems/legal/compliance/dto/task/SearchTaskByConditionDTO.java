/*
 * Paging request for compliance tasks: an optional task name filter plus a required page size and
 * page index.
 */
package com.valnevo.totems.legal.compliance.dto.task;

import javax.validation.constraints.NotNull;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/** One page of the list, optionally filtered by name. */
@Data
public class SearchTaskByConditionDTO {
    @ApiModelProperty(value = "任务名称")
    private String name;
    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小", required = true)
    private Integer pageSize;
    /**
     * Only presence is validated; the tests ask for index 1 and get rows back.
     */
    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页", required = true)
    private Integer pageIndex;
}
