/*
 * MyBatis mapper for zone-to-zone relation rows: insert, delete, copy between layers, and updates
 * keyed by a zone id, by layer uuid, or by layer id.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerZoneZoneRelationDO;

import org.apache.ibatis.annotations.Param;

public interface LayerZoneZoneRelationMapper {

    Integer insert(LayerZoneZoneRelationDO layerZoneZoneRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer copyLayer(@Param("layerIdOld") Integer layerIdOld, @Param("layerIdNew") Integer layerIdNew) throws Exception;

    /**
     * 更新原安全域和安全域映射中的不存在安全域
     *
     * @param zoneId 安全域ID
     * @return
     * @throws Exception
     */
    Integer updateNotExistRelationIds(@Param("zoneId") Integer zoneId) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

    Integer updateZoneFromId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);

    Integer updateZoneToId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);
}
