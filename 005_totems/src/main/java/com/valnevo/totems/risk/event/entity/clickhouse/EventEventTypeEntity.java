/*
 * Holds one row of statistics for an event type, keyed by statistics time, statistics date,
 * eventType and category level. It carries a categoryCount and counts of source and destination
 * IPv4 and IPv6 addresses. It has no vendor field and no sub-event-type count. The five-argument
 * constructor fills the key fields and the category count, and the four address counts stay null
 * until their setters run.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

/**
 * 攻击类型统计数据
 */
public class EventEventTypeEntity extends DataEntity {
    private Long statisticsTime;
    private Date statisticsDate;
    private String eventType;
    private String categoryLevel;
    private Long categoryCount;
    /**
     * The four address counts are Long wrappers that neither constructor sets, so they read null
     * until filled.
     */
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    private Long dstIpv4Count;
    private Long dstIpv6Count;


    public EventEventTypeEntity() {
    }

    /**
     * The parameter named count is stored in categoryCount; the address counts are not touched
     * here.
     */
    public EventEventTypeEntity(Long statisticsTime, Date statisticsDate, String eventType, String categoryLevel, Long count) {
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.eventType = eventType;
        this.categoryLevel = categoryLevel;
        this.categoryCount = count;
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Date getStatisticsDate() {
        // Returns the stored Date object itself, so a caller that mutates it changes this row.
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(String categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public Long getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(Long categoryCount) {
        this.categoryCount = categoryCount;
    }

    public Long getSrcIpv4Count() {
        return srcIpv4Count;
    }

    public void setSrcIpv4Count(Long srcIpv4Count) {
        this.srcIpv4Count = srcIpv4Count;
    }

    public Long getSrcIpv6Count() {
        return srcIpv6Count;
    }

    public void setSrcIpv6Count(Long srcIpv6Count) {
        this.srcIpv6Count = srcIpv6Count;
    }

    public Long getDstIpv4Count() {
        return dstIpv4Count;
    }

    public void setDstIpv4Count(Long dstIpv4Count) {
        this.dstIpv4Count = dstIpv4Count;
    }

    public Long getDstIpv6Count() {
        return dstIpv6Count;
    }

    public void setDstIpv6Count(Long dstIpv6Count) {
        // Stores the value as given, including null; no check ties it to the other counts.
        this.dstIpv6Count = dstIpv6Count;
    }
}
