/*
 * Declares a MyBatis mapper for access-list rows typed as RiskAssetGroupAccessListEntity. Both
 * methods take the same four filters: source group id, destination group id, ip and stream id. A
 * caller can therefore get a total from getAssetGroupAccessListNum and the rows from
 * listAssetGroupAccessList under identical conditions. AssetGroupAccessQuery carries these same
 * four values, and its ip field is documented as an ip range.
 */
package com.valnevo.totems.risk.asset.dao.clickhouse;

import com.valnevo.totems.risk.asset.entity.clickhouse.RiskAssetGroupAccessListEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
@Mapper
public interface RiskAssetGroupAccessListMapper {
    /**
     * 获取详情的总数 查询是否有与资产组的关系
     * @param assetGroupIdSrc
     * @return
     */
    Integer getAssetGroupAccessListNum(@Param("assetGroupIdSrc") String assetGroupIdSrc,
                                        @Param("assetGroupIdDst") String assetGroupIdDst,
                                        @Param("ip") String ip,
                                        @Param("streamId") String streamId);

    /**
     * 获取详情的信息
     * @param assetGroupIdSrc
     * @param assetGroupIdDst
     * @param streamId
     * @return
     */
    List<RiskAssetGroupAccessListEntity> listAssetGroupAccessList(@Param("assetGroupIdSrc") String assetGroupIdSrc,
                                                                                @Param("assetGroupIdDst") String assetGroupIdDst,
                                                                                @Param("ip") String ip,
                                                                                @Param("streamId") String streamId);
}
