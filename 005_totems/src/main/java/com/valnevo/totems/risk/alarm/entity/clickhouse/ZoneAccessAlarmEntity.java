/*
 * Describes one zone access alarm range between a source and destination zone and subnet, with IP
 * bounds as Long, port and protocol bounds as Integer, and a creation time and date. All getters
 * return fields exactly as stored, null included. The string setters trim, and the numeric setters
 * store values as given.
 */
package com.valnevo.totems.risk.alarm.entity.clickhouse;

import java.util.Date;

public class ZoneAccessAlarmEntity {
    private String recordId;

    private String srcZoneUuid;

    private String srcSubnetUuid;

    /**
     * IP bounds are boxed Long, so an unset bound is null, and unboxing it into a long throws
     * NullPointerException.
     */
    private Long srcIpStart;

    private Long srcIpEnd;

    private String dstZoneUuid;

    private String dstSubnetUuid;

    private Long dstIpStart;

    private Long dstIpEnd;

    /**
     * Port and protocol bounds are boxed Integer with the same null behaviour, and no setter
     * checks that start is at most end.
     */
    private Integer dstPortStart;

    private Integer dstPortEnd;

    private Integer protocolStart;

    private Integer protocolEnd;

    /**
     * createdTime and createdDate are independent fields with no derivation between them.
     */
    private Long createdTime;

    private Date createdDate;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        // Trims on write like the other string setters, but unlike RuleAlarmEntity the getters
        // here return null rather than "" when a field is unset.
        this.recordId = recordId == null ? null : recordId.trim();
    }

    public String getSrcZoneUuid() {
        return srcZoneUuid;
    }

    public void setSrcZoneUuid(String srcZoneUuid) {
        this.srcZoneUuid = srcZoneUuid == null ? null : srcZoneUuid.trim();
    }

    public String getSrcSubnetUuid() {
        return srcSubnetUuid;
    }

    public void setSrcSubnetUuid(String srcSubnetUuid) {
        this.srcSubnetUuid = srcSubnetUuid == null ? null : srcSubnetUuid.trim();
    }

    public Long getSrcIpStart() {
        return srcIpStart;
    }

    public void setSrcIpStart(Long srcIpStart) {
        this.srcIpStart = srcIpStart;
    }

    public Long getSrcIpEnd() {
        return srcIpEnd;
    }

    public void setSrcIpEnd(Long srcIpEnd) {
        this.srcIpEnd = srcIpEnd;
    }

    public String getDstZoneUuid() {
        return dstZoneUuid;
    }

    public void setDstZoneUuid(String dstZoneUuid) {
        this.dstZoneUuid = dstZoneUuid == null ? null : dstZoneUuid.trim();
    }

    public String getDstSubnetUuid() {
        return dstSubnetUuid;
    }

    public void setDstSubnetUuid(String dstSubnetUuid) {
        this.dstSubnetUuid = dstSubnetUuid == null ? null : dstSubnetUuid.trim();
    }

    public Long getDstIpStart() {
        return dstIpStart;
    }

    public void setDstIpStart(Long dstIpStart) {
        this.dstIpStart = dstIpStart;
    }

    public Long getDstIpEnd() {
        return dstIpEnd;
    }

    public void setDstIpEnd(Long dstIpEnd) {
        this.dstIpEnd = dstIpEnd;
    }

    public Integer getDstPortStart() {
        return dstPortStart;
    }

    public void setDstPortStart(Integer dstPortStart) {
        this.dstPortStart = dstPortStart;
    }

    public Integer getDstPortEnd() {
        return dstPortEnd;
    }

    public void setDstPortEnd(Integer dstPortEnd) {
        this.dstPortEnd = dstPortEnd;
    }

    public Integer getProtocolStart() {
        return protocolStart;
    }

    public void setProtocolStart(Integer protocolStart) {
        this.protocolStart = protocolStart;
    }

    public Integer getProtocolEnd() {
        return protocolEnd;
    }

    public void setProtocolEnd(Integer protocolEnd) {
        this.protocolEnd = protocolEnd;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        // Stores the caller's mutable Date reference directly, so later changes to that Date
        // object show through getCreatedDate.
        this.createdDate = createdDate;
    }
}
