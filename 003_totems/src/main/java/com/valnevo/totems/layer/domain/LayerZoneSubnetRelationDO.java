/*
 * Links a layer, zone and subnet by id, with a state string and fields for the full zone and
 * subnet objects.
 */
package com.valnevo.totems.layer.domain;

import lombok.Data;

@Data
public class LayerZoneSubnetRelationDO {

    private Integer layerZoneSubnetRelationId;

    private Integer layerIdFk;

    private Integer zoneIdFk;

    private Integer subnetIdFk;

    private String zoneNodeState;

    private LayerZoneInfoDO layerZoneInfoDO;

    private LayerSubnetInfoDO layerSubnetInfoDO;
}
