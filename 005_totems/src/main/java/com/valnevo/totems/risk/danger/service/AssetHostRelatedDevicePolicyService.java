/*
 * Declares a service contract over asset hosts, device policies, NAT-related IP entities and task
 * records, as method signatures only. Most operations are keyed by a stream id string: counts,
 * deletes, tree listings, writeData, windUp, and the reset and callback updates that return an
 * int. Paged queries take a page number and size and return a PageHelper PageInfo, while lookups
 * by uuid or filter entity return single entities or plain lists.
 */
package com.valnevo.totems.risk.danger.service;

import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.entity.mysql.AssetRelatedNatIpEntity;
import com.valnevo.totems.basic.entity.mysql.NodeEntity;
import com.valnevo.totems.basic.request.HostInfoQueryRequest;
import com.valnevo.totems.basic.vo.AssetRelatedNatIpTreeVO;
import com.valnevo.totems.risk.danger.entity.clickhouse.AssetHostRelatedDevicePolicyEntity;
import com.valnevo.totems.risk.danger.entity.mysql.DangerTaskRecordEntity;
import com.alibaba.fastjson.JSONArray;
import com.github.pagehelper.PageInfo;

import java.util.List;

public interface AssetHostRelatedDevicePolicyService {
    List<NodeEntity> findListByExcludeAssetHost();

    int updateCallbackByStreamId(String streamId);

    int updateResetByStreamId(String streamId);

    int saveRecord(DangerTaskRecordEntity dangerTaskRecordEntity);

    DangerTaskRecordEntity getNewestRecordEntityForOkIpRelated();

    DangerTaskRecordEntity getNewestRecordEntityForIpRelated();

    int deleteByNotStreamId(String streamId);

    int deleteAssetRelatedNatIpByStreamId(String streamId);

    List<String> findListIpByDistinct();

    List<AssetIpInfoDto> findHostListDtoAll();

    PageInfo<AssetIpInfoDto> findHostListDto(HostInfoQueryRequest request, int pageIndex, int pageSize);

    int findCountByStreamId(String streamId);

    PageInfo<NodeEntity> findNodeEntityListByUUIDArray(String[] uuidArray, int pageNum, int pageSize);

    PageInfo<AssetHostRelatedDevicePolicyEntity> findList(AssetHostRelatedDevicePolicyEntity assetHostRelatedDevicePolicyEntity, int pageNum, int pageSize);

    List<AssetRelatedNatIpEntity> findAssetRelatedNatIpEntityList(AssetRelatedNatIpEntity assetRelatedNatIpEntity);

    AssetRelatedNatIpEntity getAssetRelatedNatIpEntityByUUID(String uuid);

    List<AssetRelatedNatIpEntity> findByPreDstIp(String ip, String uuid, String streamId);

    List<AssetRelatedNatIpTreeVO> findTreeList(String streamId, String deviceUuid);

    void writeData(String streamId);

    /**
     * Takes the batch as a fastjson JSONArray along with the acting user name and a stream id, the
     * same key that writeData, windUp and the stream-scoped updates and deletes accept.
     */
    void startAssetHostIpRelatedDevicePolicy(JSONArray data, String streamId, String userName);

    void windUp(String streamId);
}
