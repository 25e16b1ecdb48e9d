package com.valnevo.totems.layer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * @Description 图层内容DTO
 */
@Data
@ApiModel(value = "图层内容")
public class LayerContentDTO {

    /**
     * 图层节点列表
     */
    @ApiModelProperty(value = "图层节点列表")
    private List<LayerPointDTO> layout;

    /**
     * 图层连线列表
     */
    @ApiModelProperty(value = "图层连线列表")
    private List<LayerLineDTO> links;

}
