/*
 * Holds one rule alarm found during a check: the record and device it belongs to, the policy
 * involved, source and destination zone, subnet, address, port and protocol ranges, the rule and
 * its JSON text, and the creation time as both a timestamp and a date. Null handling differs by
 * field: most getters turn null into an empty string, some setters trim on the way in, some
 * getters trim on the way out, and a few fields pass through untouched. The ten-argument
 * constructor assigns fields directly, so it skips the setters' trimming and leaves the range
 * fields null until they are set.
 */
package com.valnevo.totems.patrol.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RuleAlarmEntity implements Serializable {

    private static final long serialVersionUID = 3054779391900070376L;

    /**
     * 检查纪录ID
     */
    private String recordId;

    /**
     * 拓扑节点id
     */
    private String deviceId;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 策略ID
     */
    private String policyId;

    /**
     * 策略名称
     */
    private String policyName;

    /**
     * 策略类型
     */
    private String policyType;

    /**
     * 源安全域id
     */
    private String srcZoneUuid;

    /**
     * 源安全域取值
     */
    private String srcZoneName;

    /**
     * 源子网id
     */
    private String srcSubnetUuid;

    /**
     * 源地址开始
     */
    private String srcIpStart;

    /**
     * 源地址结束
     */
    private String srcIpEnd;

    /**
     * 目的安全域id
     */
    private String dstZoneUuid;

    /**
     * 目的安全域取值
     */
    private String dstZoneName;

    /**
     * 目的子网id
     */
    private String dstSubnetUuid;

    /**
     * 目的地址开始
     */
    private String dstIpStart;

    /**
     * 目的地址结束
     */
    private String dstIpEnd;

    /**
     * 目的端口开始
     */
    private String dstPortStart;

    /**
     * 目的端口结束
     */
    private String dstPortEnd;

    /**
     * 协议号开始
     */
    private String protocolStart;

    /**
     * 协议号结束
     */
    private String protocolEnd;

    /**
     * 规则id
     */
    private String ruleId;

    /**
     * 规则
     */
    private String objJson;

    /**
     * 创建时间戳
     */
    private Long createdTime;

    /**
     * 创建日期
     */
    private Date createdDate;

    public RuleAlarmEntity() {
    }

    /**
     * Assigns without trimming, so recordId and objJson keep any surrounding spaces because their
     * getters do not trim. The device and policy fields are trimmed later by their getters. The
     * zone, subnet, address, port and protocol fields stay null, and their getters then return an
     * empty string.
     */
    public RuleAlarmEntity(String recordId, String deviceId, String deviceName, String policyId, String policyName, String policyType, String ruleId, String objJson, Long createdTime, Date createdDate) {
        this.recordId = recordId;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.policyId = policyId;
        this.policyName = policyName;
        this.policyType = policyType;
        this.ruleId = ruleId;
        this.objJson = objJson;
        this.createdTime = createdTime;
        this.createdDate = createdDate;
    }

    /**
     * Unlike most getters here, returns null when unset rather than an empty string.
     */
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId== null ? null : recordId.trim();
    }

    /**
     * Trims again on read, which matters for values set through the constructor; null reads as ""
     * and " a1 " reads as "a1".
     */
    public String getDeviceId() {
        return deviceId == null ? "" : deviceId.trim();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? null : deviceId.trim();
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName.trim();
    }

    /**
     * Stores the name untrimmed; the getter trims it on read instead.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPolicyId() {
        return policyId == null ? "" : policyId.trim();
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId == null ? null : policyId.trim();
    }

    public String getPolicyName() {
        return policyName == null ? "" : policyName.trim();
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName == null ? null: policyName.trim();
    }

    public String getPolicyType() {
        return policyType == null ? "" : policyType.trim();
    }

    /**
     * Stored as given; getPolicyType trims and maps null to an empty string.
     */
    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    /**
     * Null reads as an empty string; there is no trim here because setSrcZoneUuid already trims.
     */
    public String getSrcZoneUuid() {
        return srcZoneUuid == null ? "" : srcZoneUuid;
    }

    public void setSrcZoneUuid(String srcZoneUuid) {
        this.srcZoneUuid = srcZoneUuid == null ? null : srcZoneUuid.trim();
    }

    public String getSrcZoneName() {
        return srcZoneName == null ? "" : srcZoneName;
    }

    public void setSrcZoneName(String srcZoneName) {
        this.srcZoneName = srcZoneName == null ? null : srcZoneName.trim();
    }

    public String getSrcSubnetUuid() {
        return srcSubnetUuid == null ? "" : srcSubnetUuid;
    }

    public void setSrcSubnetUuid(String srcSubnetUuid) {
        this.srcSubnetUuid = srcSubnetUuid == null ? null : srcSubnetUuid.trim();
    }

    public String getSrcIpStart() {
        return srcIpStart == null ? "" : srcIpStart;
    }

    public void setSrcIpStart(String srcIpStart) {
        this.srcIpStart = srcIpStart;
    }

    public String getSrcIpEnd() {
        return srcIpEnd == null ? "" : srcIpEnd;
    }

    public void setSrcIpEnd(String srcIpEnd) {
        this.srcIpEnd = srcIpEnd;
    }

    public String getDstZoneUuid() {
        return dstZoneUuid == null ? "" : dstZoneUuid;
    }

    public void setDstZoneUuid(String dstZoneUuid) {
        this.dstZoneUuid = dstZoneUuid == null ? null : dstZoneUuid.trim();
    }

    public String getDstZoneName() {
        return dstZoneName == null ? "" : dstZoneName;
    }

    public void setDstZoneName(String dstZoneName) {
        this.dstZoneName = dstZoneName == null ? null : dstZoneName.trim();
    }

    public String getDstSubnetUuid() {
        return dstSubnetUuid == null ? "" : dstSubnetUuid;
    }

    public void setDstSubnetUuid(String dstSubnetUuid) {
        this.dstSubnetUuid = dstSubnetUuid == null ? null : dstSubnetUuid.trim();
    }

    public String getDstIpStart() {
        return dstIpStart == null ? "" : dstIpStart;
    }

    public void setDstIpStart(String dstIpStart) {
        this.dstIpStart = dstIpStart;
    }

    public String getDstIpEnd() {
        return dstIpEnd == null ? "" : dstIpEnd;
    }

    public void setDstIpEnd(String dstIpEnd) { this.dstIpEnd = dstIpEnd; }

    public String getDstPortStart() {
        return dstPortStart == null ? "" : dstPortStart;
    }

    public void setDstPortStart(String dstPortStart) { this.dstPortStart = dstPortStart; }

    public String getDstPortEnd() {
        return dstPortEnd == null ? "" : dstPortEnd;
    }

    public void setDstPortEnd(String dstPortEnd) {
        this.dstPortEnd = dstPortEnd;
    }

    public String getProtocolStart() { return protocolStart == null ? "" : protocolStart; }

    public void setProtocolStart(String protocolStart) {
        this.protocolStart = protocolStart;
    }

    public String getProtocolEnd() { return protocolEnd == null ? "" : protocolEnd; }

    public void setProtocolEnd(String protocolEnd) {
        this.protocolEnd = protocolEnd;
    }

    /**
     * Like getRecordId, returns null when unset, with no empty-string mapping.
     */
    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getObjJson() {
        return objJson == null ? "" : objJson;
    }

    /**
     * Trims on the way in but keeps null; getObjJson then maps null to an empty string.
     */
    public void setObjJson(String objJson) {
        this.objJson = objJson == null ? null : objJson.trim();
    }

    /**
     * createdTime and createdDate are set independently; nothing here keeps the timestamp and the
     * date consistent with each other.
     */
    public Long getCreatedTime() { return createdTime; }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Date getCreatedDate() { return createdDate; }

    /**
     * Formats createdDate as year-month-day with zero-padded parts (four-digit year, two-digit
     * month and day) in the JVM default time zone, dropping the time of day; returns an empty
     * string when no date is set.
     */
    public String getCreatedDateStr() {
        if (createdDate == null) {
            return "";
        }
        // A new formatter on each call, since SimpleDateFormat holds mutable state and is not safe
        // to share between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(createdDate);
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

}
