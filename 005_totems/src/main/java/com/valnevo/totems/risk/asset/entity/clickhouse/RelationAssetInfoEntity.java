/*
 * Carries one relation row between a source asset group and a destination asset group, for a
 * stream and a statistics date, as returned by RelationAssetInfoMapper. The source side is held by
 * id and grade, and the destination side by id, grade and name. The two directional IP counts are
 * kept as Strings, so callers must parse them before any arithmetic.
 */
package com.valnevo.totems.risk.asset.entity.clickhouse;

public class RelationAssetInfoEntity {
    /**
     * Stream id, the same key every RelationAssetInfoMapper method filters on.
     */
    private String streamId;
    /**
     * Kept as a String rather than a date type, so any ordering or comparison of it is textual
     * unless it is parsed first.
     */
    private String statisticsDate;
    private String uuid;
    /**
     * 源IP的资产组Uuid ，与risk_asset_group中的 group_uuid 字段对应。
     * 源IP的资产组Uuid 包含了 源资产组 同一层的 和 下一层的GroupIds；
     */
    private String assetGroupIdSrc;

    /**
     * 源IP的资产组的层级
     *
     */
    private Integer assetGroupSrcGrade;

    /**
     * 目的IP的资产组Uuid ，与risk_asset_group中的 group_uuid 字段对应。
     */
    private String assetGroupIdDst;
    /**
     * 目的IP的资产组的层级
     *
     */
    private Integer assetGroupDstGrade;

    /**
     * 目的IP的资产组的名称
     */
    private String assetGroupNameDst;
    /**
     * 从源IP的资产组访问目的IP的资产组的 IP数量
     */
    private String srcDstNum;

    /**
     * 从目的IP的资产组访问源IP的资产组的 IP数量
     */
    private String dstSrcNum;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStatisticsDate() {
        return statisticsDate;
    }

    public void setStatisticsDate(String statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getAssetGroupIdSrc() {
        return assetGroupIdSrc;
    }

    public void setAssetGroupIdSrc(String assetGroupIdSrc) {
        this.assetGroupIdSrc = assetGroupIdSrc;
    }

    public String getAssetGroupIdDst() {
        return assetGroupIdDst;
    }

    public void setAssetGroupIdDst(String assetGroupIdDst) {
        this.assetGroupIdDst = assetGroupIdDst;
    }

    public String getAssetGroupNameDst() {
        return assetGroupNameDst;
    }

    public void setAssetGroupNameDst(String assetGroupNameDst) {
        this.assetGroupNameDst = assetGroupNameDst;
    }

    /**
     * Returns the stored text as is; a null or non-numeric value is passed through unchanged, so
     * parsing it with Integer.parseInt would throw.
     */
    public String getSrcDstNum() {
        return srcDstNum;
    }

    public void setSrcDstNum(String srcDstNum) {
        this.srcDstNum = srcDstNum;
    }

    public String getDstSrcNum() {
        return dstSrcNum;
    }

    public void setDstSrcNum(String dstSrcNum) {
        this.dstSrcNum = dstSrcNum;
    }

    /**
     * Grade is an Integer, so it can be null when no value was mapped, and unboxing it into an int
     * would then throw.
     */
    public Integer getAssetGroupSrcGrade() {
        return assetGroupSrcGrade;
    }

    public void setAssetGroupSrcGrade(Integer assetGroupSrcGrade) {
        this.assetGroupSrcGrade = assetGroupSrcGrade;
    }

    public Integer getAssetGroupDstGrade() {
        return assetGroupDstGrade;
    }

    public void setAssetGroupDstGrade(Integer assetGroupDstGrade) {
        this.assetGroupDstGrade = assetGroupDstGrade;
    }
}
