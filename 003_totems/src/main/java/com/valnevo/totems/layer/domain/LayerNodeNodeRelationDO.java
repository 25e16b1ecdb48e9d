/*
 * Holds one link between two nodes on a layer: the layer id, the from and to node ids, link state,
 * line type and interface name, plus line styling from LineStyleDTO, with Lombok generating the
 * accessors.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.LineStyleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 图层 节点与节点关联关系
 */
@ApiModel("图层节点与节点关联关系")
@Data
public class LayerNodeNodeRelationDO extends LineStyleDTO{

    @ApiModelProperty("id")
    private Integer layerNodeNodeRelationId;

    @ApiModelProperty("图层id")
    private Integer layerIdFk;

    @ApiModelProperty("from节点id")
    private Integer nodeIdFromFk;

    @ApiModelProperty("to节点id")
    private Integer nodeIdToFk;

    @ApiModelProperty("连线状态")
    private String linkState;

    @ApiModelProperty("连线类型")
    private String lineType;

    @ApiModelProperty("设备所含子网的接口名字")
    private String interfaceName;

    /**
     * Full node objects for both ends, kept next to the from and to ids.
     */
    @ApiModelProperty("from节点对象")
    private LayerNodeInfoDO layerNodeInfoFrom;

    @ApiModelProperty("to节点对象")
    private LayerNodeInfoDO layerNodeInfoTo;
}
