/*
 * MyBatis mapper for node records: they are looked up and updated by node uuid but deleted by
 * integer id, and it also reads a list of integer ids and a reference count for one id.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.LayerNodeInfoDO;

import java.util.List;

public interface LayerNodeInfoMapper {

    LayerNodeInfoDO selectByNodeUuid(String uuid) throws Exception;

    Integer insert(LayerNodeInfoDO layerNodeInfoDO) throws Exception;

    Integer delete(Integer id) throws Exception;

    Integer updateByNodeUuid(LayerNodeInfoDO layerNodeInfoDO) throws Exception;

    List<Integer> listNotExistNodeIds() throws Exception;

    Integer getReferenceNodeIdCount(Integer id) throws Exception;

}
