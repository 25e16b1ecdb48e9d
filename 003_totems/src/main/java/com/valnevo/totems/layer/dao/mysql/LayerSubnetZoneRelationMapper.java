/*
 * MyBatis mapper for subnet-to-zone relation rows: insert, delete, copy between layers, and
 * updates keyed by subnet and zone ids with a uuid list, by layer uuid, or by layer id.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerSubnetZoneRelationDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LayerSubnetZoneRelationMapper {

    Integer insert(LayerSubnetZoneRelationDO layerSubnetZoneRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer copyLayer(@Param("layerIdOld") Integer layerIdOld, @Param("layerIdNew") Integer layerIdNew) throws Exception;

    /**
     * 更新不存在的子网映射
     *
     * @param subnetId 子网ID
     * @param zoneId 安全域ID
     * @param notInSubnetUuids 小子网ID列表
     * @return
     * @throws Exception
     */
    Integer updateNotExistRelationIds(@Param("subnetId") Integer subnetId,
                                             @Param("zoneId") Integer zoneId,
                                             @Param("notInSubnetUuids") List<String> notInSubnetUuids) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

    Integer updateZoneId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);
}
