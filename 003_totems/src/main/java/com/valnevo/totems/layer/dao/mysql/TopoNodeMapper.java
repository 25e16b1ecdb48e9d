/*
 * MyBatis mapper reading TopoNodeDO rows: a single node by node uuid, or lists filtered by branch
 * level, one of them also filtered by layer uuid.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.TopoNodeDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TopoNodeMapper {

    TopoNodeDO getTopoNodeByNodeUuid(String nodeUuid) throws Exception;

    List<TopoNodeDO> listTopoNodeByLayerUuid(@Param("layerUuid") String layerUuid, @Param("branchLevel") String branchLevel) throws Exception;

    List<TopoNodeDO> listTopoNode(@Param("branchLevel") String branchLevel) throws Exception;
}
