/*
 * Holds one link from a node to a subnet on a layer: the layer, node and subnet ids, link state,
 * line type and the interface that joins them, plus line styling from LineStyleDTO.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.LineStyleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 图层 节点与子网关联关系
 */
@ApiModel("图层节点子网关联关系")
@Data
public class LayerNodeSubnetRelationDO extends LineStyleDTO {

    @ApiModelProperty("id")
    private Integer layerNodeSubnetRelationId;

    @ApiModelProperty("图层id")
    private Integer layerIdFk;

    @ApiModelProperty("节点id")
    private Integer nodeIdFk;

    @ApiModelProperty("子网id")
    private Integer subnetIdFk;

    @ApiModelProperty("连线状态")
    private String linkState;

    @ApiModelProperty("连线类型")
    private String lineType;

    @ApiModelProperty("设备所含子网的接口名字")
    private String interfaceName;

    /**
     * The interface is kept by both name and uuid here, while the node-to-node link keeps only a
     * name.
     */
    @ApiModelProperty("设备所含子网的接口uuid")
    private String interfaceUuid;

    @ApiModelProperty("节点对象")
    private LayerNodeInfoDO layerNodeInfoDO;

    @ApiModelProperty("子网对象")
    private LayerSubnetInfoDO layerSubnetInfoDO;

}
