/*
 * Declares the service for asset-group relation analysis runs and their results. Run records
 * (AssertGroupRelatedRecordEntity) can be read as the newest, the newest successful, the newest
 * ten or by stream id; they are added with addRecord and closed through finishCalculate,
 * errorFinishCalculate or cancelFinishCalculate. startAnalysis and startAnalysisAssetGroupRelation
 * take a record together with the group list, while taskAccessQuery and analysisAssetGroupRelation
 * work on one source group against its targets. Run state is exposed through the set methods,
 * analysising, getPercent and the counter resets, and the query methods return paged access lists,
 * relation data, exports and per-group relation counts.
 */
package com.valnevo.totems.risk.asset.service;

import com.valnevo.totems.basic.dto.AssetIpInfoDto;
import com.valnevo.totems.basic.entity.mysql.AssetGroupEntity;
import com.valnevo.totems.risk.asset.dto.AssetGroupAccessExportQuery;
import com.valnevo.totems.risk.asset.dto.AssetGroupAccessQuery;
import com.valnevo.totems.risk.asset.entity.clickhouse.RiskAssetGroupAccessListEntity;
import com.valnevo.totems.risk.asset.entity.mysql.AssertGroupRelatedRecordEntity;
import com.valnevo.totems.risk.asset.vo.AssetGroupAccessListVo;
import com.valnevo.totems.risk.asset.vo.AssetGroupRelationDataVo;
import com.github.pagehelper.PageInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public interface RiskAssertGroupRelatedRecordService {



    AssertGroupRelatedRecordEntity getNewestRecord() throws Exception ;

    AssertGroupRelatedRecordEntity getNewestRecordSuccess() throws Exception ;

    List<AssertGroupRelatedRecordEntity> getNewestRecord10() throws Exception;

    AssertGroupRelatedRecordEntity getRecordByStreamId(String streamId) throws Exception ;

    void addRecord(AssertGroupRelatedRecordEntity entity) throws Exception;

    /**
     * finishCalculate receives a url where the error and cancel variants below receive a message.
     */
    void finishCalculate(AssertGroupRelatedRecordEntity entity, String url);

    void errorFinishCalculate(AssertGroupRelatedRecordEntity entity, String message);

    void cancelFinishCalculate(AssertGroupRelatedRecordEntity entity, String message);

    void startAnalysis(AssertGroupRelatedRecordEntity entity, List<AssetGroupEntity> assetGroupList) throws Exception;

    /**
     * 开始资产组关联分析
     * @param entity
     * @param assetGroupList
     * @throws Exception
     */
    void startAnalysisAssetGroupRelation(AssertGroupRelatedRecordEntity entity, List<AssetGroupEntity> assetGroupList) throws Exception;

    /**
     * 查询源资产组在目标ip范围下的流量信息
     * @param entity
     * @param srcAssetGroup 源资产组
     * @param dstAssetGroup 目标资产组
     * @param srcIpMap 源ip范围信息
     * @param dstIpMap 目标ip范围信息
     * @throws Exception
     */
    void taskAccessQuery(AssertGroupRelatedRecordEntity entity, AssetGroupEntity srcAssetGroup,
                         AssetGroupEntity dstAssetGroup, HashMap<String, HashSet<AssetIpInfoDto>> srcIpMap,
                         HashMap<String, HashSet<AssetIpInfoDto>> dstIpMap) throws Exception ;

    void analysisAssetGroupRelation(AssertGroupRelatedRecordEntity record, AssetGroupEntity assetGroup, List<AssetGroupEntity> allAssetGroupList) throws Exception;
    boolean analysising() throws Exception;
    void initalizeAnalysisCountNum();

    void setPreparing();
    void setDealing();
    void setFinished();
    void setCanceled();

    void windUp(AssertGroupRelatedRecordEntity entity);

    /**
     * Takes a single stream id, while the mapper's deleteByNotStreamId takes a list, so an
     * implementation has to wrap the id in a list before calling it.
     */
    int deleteByNotStreamId(String streamId);
    /**
     * 根据资产组uuid获取资产组相关关联信息
     * @param assetGroupId 源资产组uuid
     * @param dstAssetGroupId 目的资产组uuid
     * @param pageIndex
     * @param pageSize
     * @return
     */
    AssetGroupRelationDataVo getRelation(String assetGroupId, String dstAssetGroupId, String ip, Integer pageIndex, Integer pageSize);

    void resetAnalysisTotal();

    /**
     * Progress comes back as an int, so it can only report whole percentages.
     */
    int getPercent();

    /**
     * Takes a boxed Boolean, so null is a possible argument that an implementation has to handle.
     */
    void groupRelationExecutorInit(Boolean initFlag);

    /**
     * 根据条件获取资产组的访问关系信息
     * @param query
     * @return
     */
    PageInfo<RiskAssetGroupAccessListEntity> getAssetGroupAccessInfo(AssetGroupAccessQuery query);

    /**
     * Takes the same query as getAssetGroupAccessInfo but pages view objects instead of raw
     * clickhouse entities.
     */
    PageInfo<AssetGroupAccessListVo> getAssetGroupAccessInfoVo(AssetGroupAccessQuery query);

    void exportGroupAccessInfo(AssetGroupAccessExportQuery query, Date actionDate, String srcName) throws Exception;

    AssetGroupEntity getAssetGroupEntityById(String id) throws Exception;
    /**
     * 获取最新的资产组的关联情况
     */
    Map<String, String> getAllAssetGroupRelationNumNewest() throws Exception;
}
