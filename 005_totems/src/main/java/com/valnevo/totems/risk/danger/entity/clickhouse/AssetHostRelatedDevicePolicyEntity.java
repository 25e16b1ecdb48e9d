/*
 * Maps one ClickHouse row that links a host's asset IP to a device policy. It holds stream id,
 * statistics date, level, policy type, device uuid, remarks and the policy detail as raw JSON
 * text. The raw text lives in json and is hidden from Jackson, while getJsonDto parses it with
 * fastjson on every call. Callers therefore see a structured object instead of the string.
 */
package com.valnevo.totems.risk.danger.entity.clickhouse;

import com.valnevo.totems.common.BaseEntity;
import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

/**
 * clickhouse中主机关联设备策略的映射实体
 */
public class AssetHostRelatedDevicePolicyEntity extends BaseEntity {
    /**
     * 序列化版本id
     */
    private static final long serialVersionUID = 3257972112966280494L;
    /**
     * 流Id
     */
    private String streamId;
    /**
     * 统计时间
     */
    private Date statisticsDate;
    /**
     * 主机ip
     */
    private String assetIp;
    /**
     * 等级
     */
    private Integer level;
    /**
     * 主键
     */
    private String uuid;
    /**
     * 策略类型
     */
    private String policyTypeEnum;
    @JsonIgnore
    private String json;
    /**
     * 设备uuid
     */
    private String deviceUuid;
    /**
     * 描述
     */
    private String remarks;

    /**
     * 由getJsonDto从json解析得到
     */
    private JSONObject jsonDto;

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public Date getStatisticsDate() {
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getAssetIp() {
        return assetIp;
    }

    public void setAssetIp(String assetIp) {
        this.assetIp = assetIp;
    }

    /**
     * Integer rather than int, so a row with no level reads back as null and unboxing it would
     * throw.
     */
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
     * Parses json anew on each call, so every call returns a separate object and edits to one are
     * never written back to json.
     */
    public JSONObject getJsonDto() {
        return JSONObject.parseObject(json);
    }
}
