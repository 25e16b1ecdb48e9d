/*
 * Adds a node state string and a flag for skipping path analysis to LayerPointDTO's node fields.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.layer.dto.LayerPointDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "节点状态信息")
public class LayerPointVO extends LayerPointDTO {
    @ApiModelProperty(value = "节点状态")
    private String nodeState;
    @ApiModelProperty(value = "是否跳过路径分析")
    private Boolean skipAnalysis;
}
