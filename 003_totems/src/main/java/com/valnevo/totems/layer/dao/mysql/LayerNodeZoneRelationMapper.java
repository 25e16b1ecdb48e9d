/*
 * MyBatis mapper for node-to-zone relation rows: insert, delete, copy between layers, an update
 * keyed by node and zone ids, a read by node uuid, and updates keyed by layer uuid or by layer id.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerNodeZoneRelationDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LayerNodeZoneRelationMapper {

    Integer insert(LayerNodeZoneRelationDO layerNodeZoneRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer copyLayer(@Param("layerIdOld") Integer layerIdOld, @Param("layerIdNew") Integer layerIdNew) throws Exception;

    /**
     * 更新不存在的节点映射ID
     *
     * @param zoneId
     * @return
     * @throws Exception
     */
    Integer updateNotExistRelationIds(@Param("nodeId") Integer nodeId, @Param("zoneId") Integer zoneId) throws Exception;

    /**
     * 通过节点uuid查询安全域
     *
     * @param nodeUuid
     * @return
     * @throws Exception
     */
    List<LayerNodeZoneRelationDO> listZoneByNodeUuid(@Param("nodeUuid") String nodeUuid) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

    Integer updateZoneId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);
}
