/*
 * MyBatis mapper for node-to-node relation rows: insert, delete by id, copy from one layer to
 * another, and bulk updates keyed by a node id or a layer uuid.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerNodeNodeRelationDO;

import org.apache.ibatis.annotations.Param;

public interface LayerNodeNodeRelationMapper {

    Integer insert(LayerNodeNodeRelationDO layerNodeNodeRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    /**
     * Both arguments are integer layer ids, reaching the SQL as layerIdOld and layerIdNew.
     */
    Integer copyLayer(@Param("layerIdOld") Integer layerIdOld, @Param("layerIdNew") Integer layerIdNew) throws Exception;

    /**
     * 更新不存在的节点映射ID
     *
     * @param nodeId 节点ID
     * @return 成功条数
     * @throws Exception
     */
    Integer updateNotExistRelationIds(@Param("nodeId") Integer nodeId) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

}
