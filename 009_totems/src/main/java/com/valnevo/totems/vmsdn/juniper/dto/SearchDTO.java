/*
 * Carries optional query filters for path lookups on top of the paging fields inherited from
 * PageDTO, with Lombok @Data generating the accessors.
 */
package com.valnevo.totems.vmsdn.juniper.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 查询
 */
@Data
@ApiModel("查询条件")
public class SearchDTO extends PageDTO {

    @ApiModelProperty("组合查询条件")
    private String conditional;

    @ApiModelProperty("主题工单")
    private String theme;

    /**
     * Task and path ids are nullable Integers while policy and network ids are strings, so an
     * unset filter reads as null.
     */
    @ApiModelProperty("根据任务id查询路径列表")
    private Integer taskId;

    @ApiModelProperty("根据policyId查询路径列表")
    private String policyId;

    @ApiModelProperty("根据任务id查询路径列表")
    private String networkId;

    @ApiModelProperty("根据policyId查询路径列表")
    private Integer pathId;

}
