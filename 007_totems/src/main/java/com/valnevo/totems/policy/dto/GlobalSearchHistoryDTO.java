/*
 * Request of the paged saved-search list, holding an entity as the filter. Page 1 and size 10
 * apply when the client omits them.
 */
package com.valnevo.totems.policy.dto;

import com.valnevo.totems.policy.domain.TopoGlobalSearchHistoryEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "全局搜索历史分页查询")
public class GlobalSearchHistoryDTO {
    @ApiModelProperty(value = "过滤条件")
    private TopoGlobalSearchHistoryEntity topoGlobalSearchHistoryEntity;
    /**
     * A primitive int with an initial value, so a missing field yields page 1 rather than null.
     */
    @ApiModelProperty(value = "当前页")
    private int currentPage = 1;
    @ApiModelProperty(value = "每页条数")
    private int pageSize = 10;
}
