/*
 * Carries one access-list row between a source asset group and a destination asset group, for a
 * stream and a statistics date, as returned by RiskAssetGroupAccessListMapper. Each side has a
 * group id and grade, a subnet uuid, a single IP and an IP start/end pair. The destination also
 * has a single port, a port start/end pair and a protocol. All addresses and ports are Strings,
 * and the class checks neither which form is filled nor that a start is not after its end.
 */
package com.valnevo.totems.risk.asset.entity.clickhouse;

public class RiskAssetGroupAccessListEntity {
   /**
    * Stream id, the same key both RiskAssetGroupAccessListMapper methods filter on.
    */
   private String streamId;
    private String statisticsDate;
    private String uuid;
    /**
     * 源IP的资产组Uuid ，与risk_asset_group中的 group_uuid 字段对应。
     * 源IP的资产组Uuid 包含了 源资产组 同一层的 和 下一层的GroupIds；
     */
    private String assetGroupIdSrc;
    /**
     * 源IP的资产组等级
     */
    private Integer assetGroupSrcGrade;

    /**
     * 目的IP的资产组Uuid ，与risk_asset_group中的 group_uuid 字段对应。
     */
    private String assetGroupIdDst;
    /**
     * 目的IP的资产组等级
     */
    private Integer assetGroupDstGrade;

    /**
     * 源IP子网的Uuid ，与risk_asset_subnet中的 subnet_uuid 字段对应。
     */
    private String srcSubnetUuid;
    /**
     * Single source address, held alongside the start/end pair below; either form may be the one
     * that is filled.
     */
    private String srcIp;

    private String srcIpStart;
    private String srcIpEnd;
    /**
     * 目的IP子网的Uuid ，与risk_asset_subnet中的 subnet_uuid 字段对应。
     */
    private String dstSubnetUuid;
    /**
     * Single destination address, with the same rules as srcIp.
     */
    private String dstIp;
    private String dstIpStart;
    private String dstIpEnd;

    /**
     * 资产端口中单台主机的端口
     */
    private String dstPort;

    /**
     * Port range bounds, kept as Strings. Textually "80" sorts after "1024", so convert both to
     * numbers before testing whether dstPort falls inside the range.
     */
    private String dstPortStart;
    private String dstPortEnd;

    /**
     * Protocol is free text, and no set of allowed values is enforced here.
     */
    private String protocol;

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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getSrcSubnetUuid() {
        return srcSubnetUuid;
    }

    public void setSrcSubnetUuid(String srcSubnetUuid) {
        this.srcSubnetUuid = srcSubnetUuid;
    }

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

    public String getSrcIp() {
        return srcIp;
    }

    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }

    public String getSrcIpStart() {
        return srcIpStart;
    }

    public void setSrcIpStart(String srcIpStart) {
        this.srcIpStart = srcIpStart;
    }

    public String getSrcIpEnd() {
        return srcIpEnd;
    }

    public void setSrcIpEnd(String srcIpEnd) {
        this.srcIpEnd = srcIpEnd;
    }

    public String getDstSubnetUuid() {
        return dstSubnetUuid;
    }

    public void setDstSubnetUuid(String dstSubnetUuid) {
        this.dstSubnetUuid = dstSubnetUuid;
    }

    public String getDstIp() {
        return dstIp;
    }

    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }

    public String getDstIpStart() {
        return dstIpStart;
    }

    public void setDstIpStart(String dstIpStart) {
        this.dstIpStart = dstIpStart;
    }

    public String getDstIpEnd() {
        return dstIpEnd;
    }

    public void setDstIpEnd(String dstIpEnd) {
        this.dstIpEnd = dstIpEnd;
    }

    public String getDstPort() {
        return dstPort;
    }

    public void setDstPort(String dstPort) {
        this.dstPort = dstPort;
    }

    public String getDstPortStart() {
        return dstPortStart;
    }

    public void setDstPortStart(String dstPortStart) {
        this.dstPortStart = dstPortStart;
    }

    public String getDstPortEnd() {
        return dstPortEnd;
    }

    public void setDstPortEnd(String dstPortEnd) {
        this.dstPortEnd = dstPortEnd;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
}
