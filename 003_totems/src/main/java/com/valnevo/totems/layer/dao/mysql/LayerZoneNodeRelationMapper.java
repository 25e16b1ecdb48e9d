/*
 * MyBatis mapper for zone-to-node relation rows: insert, delete, copy between layers, and a read
 * by node uuid returning full relation objects.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerZoneNodeRelationDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LayerZoneNodeRelationMapper {

    Integer insert(LayerZoneNodeRelationDO layerZoneNodeRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer copyLayer(@Param("layerIdOld")Integer layerIdOld, @Param("layerIdNew")Integer layerIdNew) throws Exception;

    /**
     * 根据节点uuid查询安全域
     *
     * @param nodeUuid
     * @return
     */
    List<LayerZoneNodeRelationDO> listZoneByNodeUuid(@Param("nodeUuid") String nodeUuid) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

    Integer updateZoneId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);

}
