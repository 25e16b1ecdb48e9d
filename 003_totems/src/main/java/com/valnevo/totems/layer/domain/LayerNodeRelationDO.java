/*
 * Ties one node to one layer by ids, keeping the node object and icon styling from IconStyleDTO.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.IconStyleDTO;

import lombok.Data;

@Data
public class LayerNodeRelationDO extends IconStyleDTO{

    private Integer layerNodeRelationId;

    private Integer layerIdFk;

    private Integer nodeIdFk;

    private LayerNodeInfoDO layerNodeInfoDO;
}
