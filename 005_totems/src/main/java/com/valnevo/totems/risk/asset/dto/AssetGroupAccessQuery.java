/*
 * Holds the filters and paging for an asset-group access lookup and is passed as one object to the
 * service's getAssetGroupAccessInfo and getAssetGroupAccessInfoVo. It carries the stream id, the
 * source and destination group ids, a destination group name and the ip value. The clickhouse
 * mappers take these same values as separate @Param arguments, and this class adds page and limit.
 */
package com.valnevo.totems.risk.asset.dto;

public class AssetGroupAccessQuery {
    private String streamId;
    private String srcAssetGroupId;
    private String dstAssetGroupId;
    private String dstAssetGroupName;
    /**
     * ip范围
     */
    private String ip;
    /**
     * page and limit are primitive ints, so an unset value reads as 0 rather than null, and this
     * class applies no bounds to either.
     */
    private int page;
    private int limit;

    public String getSrcAssetGroupId() {
        return srcAssetGroupId;
    }

    public void setSrcAssetGroupId(String srcAssetGroupId) {
        this.srcAssetGroupId = srcAssetGroupId;
    }

    public String getDstAssetGroupId() {
        return dstAssetGroupId;
    }

    public void setDstAssetGroupId(String dstAssetGroupId) {
        this.dstAssetGroupId = dstAssetGroupId;
    }

    public String getDstAssetGroupName() {
        return dstAssetGroupName;
    }

    public void setDstAssetGroupName(String dstAssetGroupName) {
        this.dstAssetGroupName = dstAssetGroupName;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
