/*
 * Data object for a link from one zone to another inside one layer. It holds the layer id, the
 * from and to zone ids, the link state and the line type. It can also carry the full info objects
 * of both end zones, and it inherits whatever fields LineStyleDTO declares. Lombok @Data generates
 * its accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.LineStyleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @desc  图层节点与节点关联关系DO
 **/
@ApiModel(value = "图层节点与节点关联关系")
@Data
public class LayerZoneZoneRelationDO  extends LineStyleDTO{

    /**
     * Id of the relation itself, apart from the layer and zone ids below.
     */
    @ApiModelProperty(value = "id")
    private Integer layerZoneZoneRelationId;
    /**
     * @desc 图层id
     */
    @ApiModelProperty(value = "图层id")
    private Integer layerIdFk;

    /**
     * @desc from节点id
     */
    @ApiModelProperty(value = "from节点id")
    private Integer zoneIdFromFk;

    /**
     * @desc to节点id
     */
    @ApiModelProperty(value = "to节点id")
    private Integer zoneIdToFk;

    /**
     * @desc 连线状态
     */
    @ApiModelProperty(value = "连线状态")
    private String linkState;

    /**
     * @desc 连线类型
     */
    @ApiModelProperty(value = "连线类型")
    private String lineType;

    /**
     * from节点信息
     */
    @ApiModelProperty(value = "from域对象")
    private LayerZoneInfoDO layerZoneInfoFrom;

    /**
     * to节点信息
     */
    @ApiModelProperty(value = "to域对象")
    private LayerZoneInfoDO layerZoneInfoTo;

}
