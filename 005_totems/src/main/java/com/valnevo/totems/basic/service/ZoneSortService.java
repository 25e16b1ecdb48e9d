/*
 * Declares zone sort reads: zone type strings, the entities for one type, and one entity by id.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.entity.mysql.ZoneSortEntity;

import java.util.List;

public interface ZoneSortService {

    List<String> listZoneType();

    List<ZoneSortEntity> listZoneTypeDetail(String zoneType);

    ZoneSortEntity getZoneSortEntityById(Integer id);
}
