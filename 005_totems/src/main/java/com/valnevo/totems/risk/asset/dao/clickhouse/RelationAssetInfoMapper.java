/*
 * Declares a MyBatis mapper over relation rows typed as RelationAssetInfoEntity. Two methods share
 * the same three filters (source group id, destination group name and stream id): one returns an
 * Integer count and one returns the matching rows. A third filters on the stream id alone. Each
 * @Param name is the key under which its argument reaches the mapped SQL statement.
 */
package com.valnevo.totems.risk.asset.dao.clickhouse;

import com.valnevo.totems.risk.asset.entity.clickhouse.RelationAssetInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface RelationAssetInfoMapper {
    /**
     * 获取关系表中条件查询 查询是否有与资产组的关系
     * @param assetGroupIdSrc
     * @return
     */
    Integer getAssetAccessNum( @Param("assetGroupIdSrc")String assetGroupIdSrc,
                               @Param("assetGroupNameDst") String assetGroupNameDst,
                               @Param("streamId") String streamId);

    /**
     * 获取条件信息
     * @param assetGroupIdSrc
     * @param assetGroupNameDst
     * @param streamId
     * @return
     */
    List<RelationAssetInfoEntity> listAssetAccess(@Param("assetGroupIdSrc") String assetGroupIdSrc,
                                                       @Param("assetGroupNameDst") String assetGroupNameDst,
                                                       @Param("streamId") String streamId);

    /**
     * Unlike the two methods above, this takes only the stream id, and it returns entity rows
     * rather than an Integer count.
     */
    List<RelationAssetInfoEntity> getAllAssetGroupRelationNum(@Param("streamId") String streamId);
}
