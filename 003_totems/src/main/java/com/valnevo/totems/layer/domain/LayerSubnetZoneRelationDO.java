/*
 * Holds one link between a layer, a subnet and a zone, with link state, line type and inherited
 * LineStyleDTO style fields, matching LayerNodeZoneRelationDO with a subnet in the node's place.
 * Lombok's callSuper = false keeps those style fields out of equals and hashCode.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.LineStyleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 图层子网以及子网下的域关联关系
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ApiModel(value="图层子网以及子网下的域关联关系")
public class LayerSubnetZoneRelationDO extends LineStyleDTO {

    @ApiModelProperty(value = "id")
    private Integer layerSubnetZoneRelationId;

    @ApiModelProperty(value = "图层id")
    private Integer layerIdFk;

    @ApiModelProperty(value = "域id")
    private Integer zoneIdFk;

    @ApiModelProperty(value = "子网id")
    private Integer subnetIdFk;

    @ApiModelProperty(value = "连线状态")
    private String linkState;

    @ApiModelProperty(value = "连线类型")
    private String lineType;

    /**
     * subnetIdFk and zoneIdFk are separate from these nested objects; setting one does not set the
     * other.
     */
    @ApiModelProperty(value = "子网对象")
    private LayerSubnetInfoDO layerSubnetInfoDO;

    @ApiModelProperty(value = "域对象")
    private LayerZoneInfoDO layerZoneInfoDO;
}
