/*
 * Layer response content: nodes keyed by string in layout, and the connecting lines in links.
 */
package com.valnevo.totems.layer.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;
import java.util.Map;

@Data
@ApiModel(value = "图层返回内容")
public class LayerContentVO {

    /**
     * 图层内容
     */
    @ApiModelProperty(value = "图层节点集合")
    private Map<String, LayerPointVO> layout;

    @ApiModelProperty(value = "图层连线列表")
    private List<LayerLineVO> links;
}
