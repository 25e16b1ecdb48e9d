/*
 * Holds one zone-to-zone access record tied to a rule: source and destination zone identity and
 * detail, subnet, IP range as a start and an end, a destination port range, a protocol range, the
 * rule id and a creation stamp in two forms. Fields are private with plain accessors, and nothing
 * is validated or computed. Unlike PolicyDataVo in the same package, it carries no API annotations
 * and does not implement Serializable.
 */
package com.valnevo.totems.risk.alarm.vo;

import java.util.Date;

public class RuleAlarmZoneAccessVO {
    /**
     * The record id is stored without checks, so null or duplicate ids across instances are
     * accepted.
     */
    private String recordId;

    /**
     * The zone id and the zone name below are set separately, so nothing guarantees that they
     * describe the same zone.
     */
    private String srcZoneUuid;

    //源域
    private String srcZoneName;

    //源域含有的分区
    private String srcZoneDetail;

    //源子网
    private String srcSubnetUuid;

    //源起始IP
    private String srcIpStart;

    //源结束IP
    private String srcIpEnd;

    private String dstZoneUuid;

    //目的域
    private String dstZoneName;

    //目的域含有的分区
    private String dstZoneDetail;

    //目的子网
    private String dstSubnetUuid;

    //目的起始IP
    private String dstIpStart;

    //目的结束IP
    private String dstIpEnd;

    //目的起始端口
    private String dstPortStart;

    //目的结束端口
    private String dstPortEnd;

    //起始协议
    private String protocolStart;

    //结束协议
    private String protocolEnd;

    //规则UUID
    private String ruleId;

    //创建时间
    private Long createdTime;

    //创建日期
    private Date createdDate;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSrcZoneUuid() {
        return srcZoneUuid;
    }

    public void setSrcZoneUuid(String srcZoneUuid) {
        this.srcZoneUuid = srcZoneUuid;
    }

    public String getSrcZoneName() {
        return srcZoneName;
    }

    public void setSrcZoneName(String srcZoneName) {
        this.srcZoneName = srcZoneName;
    }

    public String getSrcZoneDetail() {
        return srcZoneDetail;
    }

    public void setSrcZoneDetail(String srcZoneDetail) {
        this.srcZoneDetail = srcZoneDetail;
    }

    public String getSrcSubnetUuid() {
        return srcSubnetUuid;
    }

    public void setSrcSubnetUuid(String srcSubnetUuid) {
        this.srcSubnetUuid = srcSubnetUuid;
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

    public String getDstZoneUuid() {
        return dstZoneUuid;
    }

    public void setDstZoneUuid(String dstZoneUuid) {
        this.dstZoneUuid = dstZoneUuid;
    }

    public String getDstZoneName() {
        return dstZoneName;
    }

    public void setDstZoneName(String dstZoneName) {
        this.dstZoneName = dstZoneName;
    }

    public String getDstZoneDetail() {
        return dstZoneDetail;
    }

    public void setDstZoneDetail(String dstZoneDetail) {
        this.dstZoneDetail = dstZoneDetail;
    }

    public String getDstSubnetUuid() {
        return dstSubnetUuid;
    }

    public void setDstSubnetUuid(String dstSubnetUuid) {
        this.dstSubnetUuid = dstSubnetUuid;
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

    /**
     * Port bounds are also text, so a string comparison puts "9000" after "10000"; callers
     * comparing ranges must parse both ends first.
     */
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

    /**
     * Protocol is kept as a start and end pair like the ports, again as text with no ordering
     * enforced between the two.
     */
    public String getProtocolStart() {
        return protocolStart;
    }

    public void setProtocolStart(String protocolStart) {
        this.protocolStart = protocolStart;
    }

    public String getProtocolEnd() {
        return protocolEnd;
    }

    public void setProtocolEnd(String protocolEnd) {
        this.protocolEnd = protocolEnd;
    }

    /**
     * The rule id is held as a plain string, with nothing here checking that such a rule exists.
     */
    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * The boxed Long may be null, so unboxing the result into a primitive long throws
     * NullPointerException when no time was set.
     */
    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record's
     * date as well.
     */
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Sets only the date; the numeric created time is untouched, so the two stamps can disagree
     * unless the caller sets both.
     */
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
