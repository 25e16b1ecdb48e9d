/*
 * Declares operations over asset groups, asset records, host-computer software lists and logic
 * zones. Unlike the other services here, most of its writes return an int count rather than a
 * ReturnT.
 */
package com.valnevo.totems.basic.service;

import com.valnevo.totems.basic.dto.AssetGroupDto;
import com.valnevo.totems.basic.dto.HostComputerDto;
import com.valnevo.totems.basic.dto.HostComputerSoftwareDto;
import com.valnevo.totems.basic.entity.mysql.AssetEntity;
import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import com.valnevo.totems.basic.entity.mysql.HostComputerSoftwareEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneEntity;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

public interface HostComputerSoftwareService {
    List<String> findIpListByAssetGroupId(String groupId);

    PageInfo<AssetGroupDto> findAssetGroupDtoList(AssetGroupEntity condition, int pageNum, int pageSize);

    List<AssetGroupEntity> findAssetGroupEntityList(AssetGroupEntity condition);

    /**
     * Returns an int, whereas saveFileImport below returns the AssetGroupEntity itself.
     */
    int saveOrUpdateAssetGroup(AssetGroupEntity group);

    int replaceInto(AssetGroupEntity assetGroupEntity);

    int deleteAssetGroupById(Integer id);

    int deleteAssetGroupByArrayIds(String[] ids);

    List<AssetEntity> findAssetEntityList(AssetEntity assetEntity);

    List<HostComputerSoftwareDto> findEffectiveList();

    PageInfo<HostComputerDto> hostComputerList(String name, int pageNum, int pageSize);

    /**
     * Takes its criteria as an untyped map of String to Object, so the key names are not checked
     * by the compiler.
     */
    int updateAssetByAssetGroupIds(Map<String, Object> condition);

    List<HostComputerSoftwareEntity> findListByAssetId(String assetId);

    int deleteHostComputerSoftwareByAssetId(String asset_uuid);

    List<LogicZoneEntity> findAllZoneList(LogicZoneEntity zoneEntity);

    AssetGroupEntity saveFileImport(AssetGroupEntity group);

    /**
     * Two overloads: one takes a single Integer id plus an int is_del flag, the other an array of
     * ids as strings; both return a String.
     */
    String checkChildrenGroup(Integer id, int is_del);

    String checkChildrenGroup(String[] ids);
}
