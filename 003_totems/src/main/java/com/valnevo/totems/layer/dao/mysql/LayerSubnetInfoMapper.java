/*
 * MyBatis mapper for subnet records, read and updated by subnet uuid but deleted by integer id.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerSubnetInfoDO;

import org.apache.ibatis.annotations.Param;

public interface LayerSubnetInfoMapper {

    LayerSubnetInfoDO selectBySubnetUuid(@Param("subnetUuid") String subnetUuid) throws Exception;

    Integer insert(LayerSubnetInfoDO layerSubnetInfoDO) throws Exception;

    Integer updateBySubnetUuid(LayerSubnetInfoDO layerSubnetInfoDO) throws Exception;

    Integer delete(Integer id) throws Exception;
}
