/*
 * Holds one link between a layer, a zone and a node, with a link state, line type and line style
 * fields inherited from LineStyleDTO; Lombok's @Data generates its accessors. Because of callSuper
 * = false, equals and hashCode compare only the fields declared here, so two links differing only
 * in style are equal.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.LineStyleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 图层节点以及节点下的域关联关系
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ApiModel(value="图层节点以及节点下的域关联关系")
public class LayerNodeZoneRelationDO extends LineStyleDTO {

    @ApiModelProperty(value = "id")
    private Integer layerNodeZoneRelationId;

    @ApiModelProperty(value = "图层id")
    private Integer layerIdFk;

    @ApiModelProperty(value = "域id")
    private Integer zoneIdFk;

    @ApiModelProperty(value = "节点id")
    private Integer nodeIdFk;

    @ApiModelProperty(value = "连线状态")
    private String linkState;

    @ApiModelProperty(value = "连线类型")
    private String lineType;

    /**
     * The nested zone and node objects are set apart from zoneIdFk and nodeIdFk; setting one never
     * fills the other.
     */
    @ApiModelProperty(value = "域对象")
    private LayerZoneInfoDO layerZoneInfoDO;

    @ApiModelProperty(value = "节点对象")
    private LayerNodeInfoDO layerNodeInfoDO;
}
