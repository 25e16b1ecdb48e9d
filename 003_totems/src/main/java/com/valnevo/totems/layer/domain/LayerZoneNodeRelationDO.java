/*
 * Links one layer, zone and node by id, with fields for the full zone and node objects too.
 */
package com.valnevo.totems.layer.domain;

import lombok.Data;

@Data
public class LayerZoneNodeRelationDO {

    private Integer layerZoneNodeRelationId;

    private Integer layerIdFk;

    private Integer zoneIdFk;

    private Integer nodeIdFk;

    private LayerZoneInfoDO layerZoneInfoDO;

    private LayerNodeInfoDO layerNodeInfoDO;
}
