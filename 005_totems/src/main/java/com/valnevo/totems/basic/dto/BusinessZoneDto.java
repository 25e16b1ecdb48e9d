package com.valnevo.totems.basic.dto;

import com.valnevo.totems.basic.entity.mysql.BusinessZoneEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A business zone as listed: the zone, its parent's name and the number of its logic zones.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BusinessZoneDto extends BusinessZoneEntity {
    private String parentName;
    private Integer zoneNum;
}
