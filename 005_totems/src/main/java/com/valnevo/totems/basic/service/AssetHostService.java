/*
 * Declares the service contract for host assets. It covers effective-host lookups filtered by
 * subnet UUIDs and names, paged queries returned as PageHelper PageInfo pages, and create, batch
 * and update operations scoped by a group id. It also covers lookups of an asset's IP addresses
 * and iptables rows. Write methods report through a ReturnT status instead of returning the stored
 * record.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.dto.AssetHostDto;
import com.valnevo.totems.basic.dto.EffectiveAssetHostDto;
import com.valnevo.totems.basic.dto.SubnetDto;
import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIpEntity;
import com.valnevo.totems.basic.entity.mysql.AssetIptablesEntity;
import com.valnevo.totems.basic.request.AssetHostQueryRequest;
import com.valnevo.totems.basic.request.IPtablesQueryRequest;
import com.valnevo.totems.basic.vo.AssetHostVO;
import com.valnevo.totems.common.ReturnT;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface AssetHostService {

    List<EffectiveAssetHostDto> findEffectiveListBySubnetUuidList(List<String> subnetUuidList, List<String> names);
    List<EffectiveAssetHostDto> findEffectiveList();
    /**
     * findVOList and findVOListByTree take the same query request and int paging arguments, and
     * both yield a PageInfo of AssetHostVO.
     */
    PageInfo<AssetHostVO> findVOList(AssetHostQueryRequest condition, int pageNum, int pageSize);
    PageInfo<AssetHostVO> findVOListByTree(AssetHostQueryRequest condition, int pageNum, int pageSize);
    /**
     * insert and batchInsert declare a checked Exception, so callers must catch or rethrow it;
     * update and batchDelete declare none.
     */
    ReturnT<String> insert(AssetHostDto assetHostDto, String groupId) throws Exception;
    ReturnT<String> batchInsert(List<AssetHostDto> assetHostDtos, String groupId) throws Exception;
    ReturnT<String> batchDelete(String[] ids);
    ReturnT<String> update(AssetHostDto assetHostDto, String groupId);
    AssetHostDto getByUUID(String uuid);

    /**
     * Takes a networkType string alongside the UUID and returns the same AssetHostDto type as
     * getByUUID.
     */
    AssetHostDto getAndConnectNetworkTypeByUUID(String uuid, String networkType);
    AssetEntity getAssetEntityByUUID(String uuid);
    PageInfo<AssetEntity> findList(AssetEntity condition, int pageNum, int pageSize);
    List<AssetIpEntity> findAssetIpByIp(String ipAddress);
    List<AssetIpEntity> findAssetIpListByAssetUuid(String assetUuid);
    List<AssetIptablesEntity> findIptablesEntityByAssetUuid(String assetUuid);
    /**
     * Paged counterpart of findIptablesEntityByAssetUuid, taking its filter as an
     * IPtablesQueryRequest rather than a bare asset UUID.
     */
    PageInfo<AssetIptablesEntity> findPageIptablesEntityByAssetUuid(IPtablesQueryRequest condition, int pageNum, int pageSize);
    boolean getIpValidStatus(String assetUuid);
    /**
     * Returns a raw ReturnT with no type argument, unlike the ReturnT<String> of the host write
     * methods.
     */
    ReturnT bulkInsertAssetIptablesEntity(List<AssetIptablesEntity> list);
    ReturnT deleteAssetIptablesByAssetUuid(String assetUuid);

    /**
     * 根据资产uuid，获取子网
     * 根据资产组过滤
     * @param assetUuid
     * @param groupType
     * @param pageNum
     * @param pageSize
     */
    PageInfo<SubnetDto> getSubnetByAssetGroup(String assetUuid, String groupType, Integer pageNum, Integer pageSize);

}
