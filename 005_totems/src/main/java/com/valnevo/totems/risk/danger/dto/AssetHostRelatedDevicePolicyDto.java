/*
 * One host-linked device policy record for an analysis stream, held as plain fields: stream ID,
 * statistics date, asset IP, severity level, UUID, policy type, policy JSON, device UUID and
 * remarks. Values come in through the all-arguments constructor or the setters, none of which trim
 * or check them, and toCSVString flattens a record into one comma-separated line.
 */
package com.valnevo.totems.risk.danger.dto;

import java.io.Serializable;

public class AssetHostRelatedDevicePolicyDto implements Serializable {
    /**
     * asset_host_related_device_policy
     */
    private static final long serialVersionUID = -2961776870958428492L;

    /**
     * 分析ID
     */
    private String streamId;

    /**
     * 统计日期
     */
    private String statisticsDate;

    /**
     * 主机IP
     */
    private String assetIp;

    /**
     * 攻击严重程度等级
     */
    private Integer level;

    /**
     * uuid
     */
    private String uuid;

    /**
     * 策略类型 SECURITY:安全策略 NAT: NAT策略
     */
    private String policyTypeEnum;

    /**
     * 策略json
     */
    private String json;

    /**
     * 设备uuid
     */
    private String deviceUuid;

    /**
     * 备注
     */
    private String remarks;

    /**
     * Leaves every field null until the setters fill it.
     */
    public AssetHostRelatedDevicePolicyDto() {
    }

    /**
     * Arguments are stored exactly as given, in the same order that toCSVString later writes them
     * out.
     */
    public AssetHostRelatedDevicePolicyDto(String streamId, String statisticsDate,
                                           String assetIp, Integer level, String uuid, String policyTypeEnum,
                                           String json, String deviceUuid, String remarks) {
        super();
        this.streamId = streamId;
        this.statisticsDate = statisticsDate;
        this.assetIp = assetIp;
        this.level = level;
        this.uuid = uuid;
        this.policyTypeEnum = policyTypeEnum;
        this.json = json;
        this.deviceUuid = deviceUuid;
        this.remarks = remarks;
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

    public String getAssetIp() {
        return assetIp;
    }

    public void setAssetIp(String assetIp) {
        this.assetIp = assetIp;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPolicyTypeEnum() {
        return policyTypeEnum;
    }

    public void setPolicyTypeEnum(String policyTypeEnum) {
        this.policyTypeEnum = policyTypeEnum;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Writes the nine fields in declaration order, joined by commas with no quoting or escaping;
     * string concatenation turns a null field into the text "null". For example, streamId "s1" and
     * level 3 with all else null give "s1,null,null,3,null,null,null,null,null".
     */
    public String toCSVString() {
        StringBuilder sb = new StringBuilder();
        // The first column has no leading comma and every later one is prefixed by one, so nine
        // columns yield eight separators.
        sb.append(streamId);
        sb.append(","+statisticsDate);
        sb.append(","+assetIp);
        sb.append(","+level);
        sb.append(","+uuid);
        sb.append(","+policyTypeEnum);
        sb.append(","+json);
        sb.append(","+deviceUuid);
        sb.append(","+remarks);
        return sb.toString();
    }
}
