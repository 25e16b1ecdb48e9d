/*
 * Holds one statistics row keyed by a sub-event type, with a time value, a date, a category level
 * and counts for source and destination IPv4 and IPv6 addresses. It has the same shape as the
 * source-IP row, but the type string takes the place of the address strings and source-address
 * counts take the place of the sub-event-type count. The five-argument constructor sets only the
 * key, the level and the category count. All four address counts stay null until their setters
 * run.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

public class EventSubEventTypeEntity extends DataEntity {
    /**
     * Boxed, so an unset value reads as null rather than zero; nothing here keeps it consistent
     * with statisticsDate.
     */
    private Long statisticsTime;
    private Date statisticsDate;
    private String subEventType;
    private String categoryLevel;
    private Long categoryCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    private Long dstIpv4Count;
    private Long dstIpv6Count;
    

    public EventSubEventTypeEntity() {
    }

    /**
     * Leaves srcIpv4Count, srcIpv6Count, dstIpv4Count and dstIpv6Count untouched, so a row built
     * this way reports null for each of them.
     */
    public EventSubEventTypeEntity(Long statisticsTime, Date statisticsDate, String subEventType, String categoryLevel, Long categoryCount) {
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.subEventType = subEventType;
        this.categoryLevel = categoryLevel;
        this.categoryCount = categoryCount;
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Date getStatisticsDate() {
        return statisticsDate;
    }

    /**
     * Keeps the passed Date reference as is, so mutating that object afterwards also changes this
     * row.
     */
    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getSubEventType() {
        return subEventType;
    }

    public void setSubEventType(String subEventType) {
        this.subEventType = subEventType;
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
        this.dstIpv6Count = dstIpv6Count;
    }
}
