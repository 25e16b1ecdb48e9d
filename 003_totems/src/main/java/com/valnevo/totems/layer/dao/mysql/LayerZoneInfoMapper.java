/*
 * MyBatis mapper for zone records, reached by integer id or by uuid, with single and batch
 * deletes, bulk updates over a list of ids, and id-based queries.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerZoneInfoDO;

import java.util.List;

public interface LayerZoneInfoMapper {

    LayerZoneInfoDO selectByZoneId(Integer id) throws Exception;

    LayerZoneInfoDO selectByZoneUuid(String uuid) throws Exception;

    Integer insert(LayerZoneInfoDO layerZoneInfoDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer deleteArray(String[] zoneUuidArray) throws Exception;

    Integer updateByZoneUuid(LayerZoneInfoDO layerZoneInfoDO) throws Exception;

    Integer updateNotExistZoneIds(List<Integer> parentZoneIdList) throws Exception;

    List<Integer> listNotExistZoneIds() throws Exception;

    Integer getReferenceZoneIdCount(Integer id) throws Exception;
}
