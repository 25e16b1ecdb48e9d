/*
 * MyBatis mapper for zone-to-subnet relation rows: insert, delete, copy between layers, a read by
 * zone uuid returning relation objects, and updates keyed by zone id with subnet uuids, by layer
 * uuid, or by layer id.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerZoneSubnetRelationDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface LayerZoneSubnetRelationMapper {

    Integer insert(LayerZoneSubnetRelationDO layerZoneSubnetRelationDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    /**
     * Both values are integer layer ids, bound as layerIdOld and layerIdNew.
     */
    Integer copyLayer(@Param("layerIdOld")Integer layerIdOld, @Param("layerIdNew")Integer layerIdNew) throws Exception;

    /**
     * 通过安全域UUID查询子网
     *
     * @param zoneUuid 安全域UUID
     * @return 子网列表
     * @throws Exception
     */
    List<LayerZoneSubnetRelationDO> listSubnetByZoneUuid(@Param("zoneUuid") String zoneUuid) throws Exception;

    /**
     * 更新不存在的子网映射
     *
     * @param zoneId 安全域ID
     * @param subnetUuid 子网UUID
     * @param subnetUuids 子网列表
     * @return 结果
     * @throws Exception
     */
    Integer updateNotExistRelationByZoneAndSubnet(@Param("zoneId") Integer zoneId, @Param("subnetUuid") String subnetUuid,
                                                  @Param("subnetUuids") List<String> subnetUuids) throws Exception;

    Integer updateLayerStatus(@Param("layerUuid") String layerUuid) throws Exception;

    Integer updateZoneId(@Param("layerId") Integer layerId, @Param("zoneIdOld") Integer zoneIdOld, @Param("zoneIdNew") Integer zoneIdNew);
}
