/*
 * MyBatis mapper reading one TopoAssetDO by asset uuid and a list of subnet uuid strings by asset
 * group.
 */
package com.valnevo.totems.layer.dao.mysql;

import com.valnevo.totems.layer.domain.TopoAssetDO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface TopoAssetMapper {

    TopoAssetDO selectByAssetUuid(String uuid) throws Exception;

    List<String> selectSubnetUuidListByAssetGroup(@Param("assetGroup") String assetGroup) throws Exception;
}
