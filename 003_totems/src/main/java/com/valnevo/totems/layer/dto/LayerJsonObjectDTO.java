/*
 * Holds a layer as a JSON document: name, description, uuid, the nested LayerContentDTO content, a
 * thumbnail string and three fields shared with LayerInfoDTO.
 */
package com.valnevo.totems.layer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @description: 图层的json模型
 */
@ApiModel(value = "图层的json模型")
@Data
public class LayerJsonObjectDTO {

    @ApiModelProperty(value = "图层名字")
    private String name;

    @ApiModelProperty(value = "图层描述")
    private String desc;

    @ApiModelProperty(value = "图层的uuid")
    private String layerUuid;

    @ApiModelProperty(value = "图层内容")
    private LayerContentDTO content;

    @ApiModelProperty(value = "缩略图")
    private String baseUrl;

    /**
     * These three fields use the same names and types as in LayerInfoDTO, so the two beans line up
     * field by field.
     */
    @ApiModelProperty(value = "组织机构的等级")
    protected String branchLevel;

    @ApiModelProperty(value = "图层类型 0：逻辑拓扑；1：自动拓扑")
    protected Integer layerType;

    @ApiModelProperty(value = "是否为组织机构的默认拓扑")
    protected String isBranchDefault;
}
