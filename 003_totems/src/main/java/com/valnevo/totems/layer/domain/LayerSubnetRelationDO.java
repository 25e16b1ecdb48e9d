/*
 * Links a layer to a subnet by id, with the subnet's details in layerSubnetInfoDO and icon style
 * fields from IconStyleDTO, which equals ignores.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.IconStyleDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 图层子网关联关系
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class LayerSubnetRelationDO extends IconStyleDTO {

    private Integer layerSubnetRelationId;

    private Integer layerIdFk;

    private Integer subnetIdFk;

    private LayerSubnetInfoDO layerSubnetInfoDO;
}
