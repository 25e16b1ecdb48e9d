/*
 * Ties a zone to a layer and a parent zone by id; equals and hashCode skip IconStyleDTO's fields
 * because callSuper is false.
 */
package com.valnevo.totems.layer.domain;

import com.valnevo.totems.layer.dto.IconStyleDTO;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper=false)
public class LayerZoneRelationDO extends IconStyleDTO {

    private Integer layerZoneRelationId;

    private Integer layerIdFk;

    private Integer zoneIdFk;

    private Integer zoneParentIdFk;

    private LayerZoneInfoDO layerZoneInfoDO;

}
