/*
 * MyBatis mapper for layer-node relation rows: insert, delete by integer id, copy between two
 * integer layer ids, and an update keyed by layer uuid.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerNodeRelationDO;

import org.apache.ibatis.annotations.Param;

public interface LayerNodeRelationMapper {

    Integer insert(LayerNodeRelationDO layerNodeRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer copyLayer(@Param("layerIdOld")Integer layerIdOld, @Param("layerIdNew")Integer layerIdNew) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

}
