/*
 * MyBatis mapper for layer-subnet relation rows: insert, delete by id, copy between two integer
 * layer ids, and an update keyed by layer uuid.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerSubnetRelationDO;

import org.apache.ibatis.annotations.Param;

public interface LayerSubnetRelationMapper {

    Integer insert(LayerSubnetRelationDO layerSubnetRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer copyLayer(@Param("layerIdOld") Integer layerIdOld, @Param("layerIdNew") Integer layerIdNew) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

}
