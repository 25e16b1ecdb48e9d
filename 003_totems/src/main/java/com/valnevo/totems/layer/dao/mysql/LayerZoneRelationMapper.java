/*
 * MyBatis mapper for zone relation rows: insert, delete, copy between layers, and updates keyed by
 * layer uuid or by layer id.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerZoneRelationDO;

import org.apache.ibatis.annotations.Param;

public interface LayerZoneRelationMapper {

    Integer insert(LayerZoneRelationDO layerZoneRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer copyLayer(@Param("layerIdOld")Integer layerIdOld, @Param("layerIdNew")Integer layerIdNew) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

    Integer updateZoneId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);

    Integer updateZoneParentId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);
}
