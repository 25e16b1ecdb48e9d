/*
 * Declares MyBatis statements for the links between asset IP addresses and subnets. Links are
 * inserted singly or in bulk. They can be removed by link uuid, asset, asset IP, device or a list
 * of subnet uuids, which clears the links under any of those owners. They are read back by asset
 * IP, device or asset group.
 */
package com.valnevo.totems.basic.dao.mysql;

import com.valnevo.totems.basic.entity.mysql.AssetIpSubnetEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Mapper
@Repository
public interface AssetIpSubnetMapper {
    /**
     * 批量插入拥有的IP关联的子网集合
     *
     * @param list
     * @return
     */
    int bulkInsert(@Param("list") List<AssetIpSubnetEntity> list);

    int insert(AssetIpSubnetEntity assetIpSubnetEntity);

    /**
     * batchDelete and deleteBySubnetUuidList pass whole collections, which the mapped statements
     * receive under the names uuidArray and subnetUuidList.
     */
    int batchDelete(@Param("uuidArray") String[] uuidArray);

    int delete(@Param("uuid") String uuid);

    /**
     * 根据资产id删除拥有IP关联的子网集合
     *
     * @param assetUuid
     * @return
     */
    int deleteByAssetUuid(@Param("assetUuid") String assetUuid);

    /**
     * 根据资产IP uuid删除关联的子网集合
     *
     * @param assetIpUuid
     * @return
     */
    int deleteByAssetIpUuid(@Param("assetIpUuid") String assetIpUuid);

    /**
     * 根据设备id删除拥有该设备拥有的IP关联的子网集合
     *
     * @param deviceUuid
     * @return
     */
    int deleteByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * 批量删除拥有的IP关联的子网集合
     *
     * @param subnetUuidList
     * @return
     */
    int deleteBySubnetUuidList(@Param("subnetUuidList") List<String> subnetUuidList);

    int update(AssetIpSubnetEntity assetIpSubnetEntity);

    /**
     * 根据资产IP uuid查询关联的子网集合
     *
     * @param assetIpUuid
     * @return
     */
    List<AssetIpSubnetEntity> findByAssetIpUuid(@Param("assetIpUuid") String assetIpUuid);

    /**
     * 根据设备uuid查询资产IP与子网关联信息列集合
     *
     * @param deviceUuid
     * @return
     */
    List<AssetIpSubnetEntity> findByDeviceUuid(@Param("deviceUuid") String deviceUuid);

    /**
     * Unlike the other uuid lookups, getByUUID takes a whole entity rather than a uuid string, so
     * the mapped statement reads its lookup values from that object's properties.
     */
    AssetIpSubnetEntity getByUUID(AssetIpSubnetEntity assetIpSubnetEntity);

    List<AssetIpSubnetEntity> findList(AssetIpSubnetEntity assetIpSubnetEntity);


    int count();

    /**
     * 根据资产组和IP查询子网信息列表
     *
     * @param assertGroup
     * @param ipAddress
     * @return
     */
    List<AssetIpSubnetEntity> getSubnetByAssertGroup(@Param("assetGroup")String assertGroup,@Param("ipAddress")String ipAddress);
}
