/*
 * Holds one row of statistics for a destination address, keyed by statistics time, statistics
 * date, the dstIpv4 and dstIpv6 strings and a category level. It carries a categoryCount plus
 * counts of sub-event types and of source IPv4 and IPv6 addresses. It has no vendor field and no
 * destination address counts. The constructor sets the key fields and categoryCount, and the other
 * three counts stay null until set.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

/**
 * 攻击目的ip攻击统计
 */
public class EventDstIpEntity extends DataEntity {
    private Long statisticsTime;
    private Date statisticsDate;
    /**
     * dstIpv4 and dstIpv6 are separate strings; nothing here requires either one to be present or
     * checks its format.
     */
    private String dstIpv4;
    private String dstIpv6;
    private String categoryLevel;
    private Long categoryCount;
    /**
     * No constructor sets these three counts, so they read null rather than 0 until their setters
     * run.
     */
    private Long subEventTypeCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;

    public EventDstIpEntity() {
    }

    /**
     * Fills the time, date, both address strings, category level and categoryCount; all other
     * fields keep their null default.
     */
    public EventDstIpEntity(Long statisticsTime, Date statisticsDate, String dstIpv4, String dstIpv6, String categoryLevel, Long categoryCount) {
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.dstIpv4 = dstIpv4;
        this.dstIpv6 = dstIpv6;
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
        // Returns the same Date object that is stored, not a copy.
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getDstIpv4() {
        return dstIpv4;
    }

    public void setDstIpv4(String dstIpv4) {
        this.dstIpv4 = dstIpv4;
    }

    public String getDstIpv6() {
        return dstIpv6;
    }

    public void setDstIpv6(String dstIpv6) {
        this.dstIpv6 = dstIpv6;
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

    public Long getSubEventTypeCount() {
        return subEventTypeCount;
    }

    public void setSubEventTypeCount(Long subEventTypeCount) {
        this.subEventTypeCount = subEventTypeCount;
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
        // Stores the value unchanged; no relation to categoryCount or subEventTypeCount is
        // enforced.
        this.srcIpv6Count = srcIpv6Count;
    }
}
