/*
 * Describes one risk alarm for a policy rule: the owning device, the policy object, source and
 * destination zones and subnets, IP, port and protocol ranges held as strings, the raw data as
 * JSON, and a creation time and date. The ten-argument constructor fills the device, policy, rule
 * and timestamp fields, leaving the zone, subnet and range fields null until their setters run.
 * Most getters turn null into an empty string. Trimming is split between setters and getters field
 * by field, so how a value reads back depends on which path wrote it.
 */
package com.valnevo.totems.risk.alarm.entity.clickhouse;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RuleAlarmEntity {
    // 记录id
    private String recordId;

    // 风险策略所属设备id
    private String deviceId;

    // 风险策略所属设备名
    private String deviceName;

    // 风险策略地址对象id
    private String policyId;

    // 风险策略地址对象名
    private String policyName;

    // 风险策略地址对象类型
    private String policyType;

    // 源区域uuid
    private String srcZoneUuid;

    // 源区域名称
    private String srcZoneName;

    // 源子网uuid
    private String srcSubnetUuid;

    // 源规则开始ip
    private String srcIpStart;

    // 源规则结束ip
    private String srcIpEnd;

    // 目的区域uuid
    private String dstZoneUuid;

    // 目的区域名称
    private String dstZoneName;

    // 目的子网uuid
    private String dstSubnetUuid;

    // 目的规则开始ip
    private String dstIpStart;

    // 目的规则结束ip
    private String dstIpEnd;

    // 目的规则起始端口
    private String dstPortStart;

    // 目的规则结束端口
    private String dstPortEnd;

    // 规则协议
    private String protocolStart;

    // 规则结束协议
    private String protocolEnd;

    // 策略ID
    private String ruleId;

    // 原始数据信息
    private String objJson;

    // 创建时间
    private Long createdTime;

    // 创建日期
    private Date createdDate;

    public RuleAlarmEntity() {}

    /**
     * Assigns directly, without the setters' trimming. deviceId, deviceName, policyId, policyName
     * and policyType are still trimmed when read, but recordId and ruleId come back exactly as
     * passed, and objJson keeps its whitespace, with only null becoming empty.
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

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        // Trims on write, but getRecordId returns null when unset, with no empty-string fallback
        // like most other string getters.
        this.recordId = recordId == null ? null : recordId.trim();
    }

    public String getDeviceId() {
        // Trims on read as well as on write, so a value given to the constructor such as " d1 "
        // reads back as "d1".
        return deviceId == null ? "" : deviceId.trim();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? null : deviceId.trim();
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName.trim();
    }

    public void setDeviceName(String deviceName) {
        // Stores the name untrimmed, and getDeviceName trims on read, so padding is dropped only
        // when the value is fetched.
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
        this.policyName = policyName == null ? null : policyName.trim();
    }

    public String getPolicyType() {
        return policyType == null ? "" : policyType.trim();
    }

    public void setPolicyType(String policyType) {
        // As with deviceName, the type is stored raw and trimmed only by its getter.
        this.policyType = policyType;
    }

    public String getSrcZoneUuid() {
        // Maps null to "" without trimming, but the field is set only by setSrcZoneUuid, which
        // already trims, so the result is trimmed either way.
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
        // The IP, port and protocol range setters store strings untouched, and their getters only
        // swap null for "", so any whitespace passes through in both directions.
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

    public void setDstIpEnd(String dstIpEnd) {
        this.dstIpEnd = dstIpEnd;
    }

    public String getDstPortStart() {
        return dstPortStart == null ? "" : dstPortStart;
    }

    public void setDstPortStart(String dstPortStart) {
        this.dstPortStart = dstPortStart;
    }

    public String getDstPortEnd() {
        return dstPortEnd == null ? "" : dstPortEnd;
    }

    public void setDstPortEnd(String dstPortEnd) {
        this.dstPortEnd = dstPortEnd;
    }

    public String getProtocolStart() {
        return protocolStart == null ? "" : protocolStart;
    }

    public void setProtocolStart(String protocolStart) {
        this.protocolStart = protocolStart;
    }

    public String getProtocolEnd() {
        return protocolEnd == null ? "" : protocolEnd;
    }

    public void setProtocolEnd(String protocolEnd) {
        this.protocolEnd = protocolEnd;
    }

    public String getRuleId() {
        // Returns null when no rule ID was set, unlike most getters here.
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getObjJson() {
        // Null becomes "", but the stored JSON is not trimmed on read, so a value given to the
        // constructor keeps its surrounding whitespace.
        return objJson == null ? "" : objJson;
    }

    public void setObjJson(String objJson) {
        this.objJson = objJson == null ? null : objJson.trim();
    }

    public Long getCreatedTime() {
        // createdTime and createdDate are stored separately, and nothing here derives one from the
        // other or keeps them in step.
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getCreatedDateStr() {
        if (this.createdDate == null) {
            return "";
        }
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. It
        // formats in the JVM default time zone and drops the time of day, while a null date has
        // already returned "" above.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(this.createdDate);
    }

    public void setCreatedDate(Date createdDate) {
        // Keeps the caller's Date reference, and Date is mutable, so later changes to that object
        // show through getCreatedDate and getCreatedDateStr.
        this.createdDate = createdDate;
    }
}
