/*
 * Holds one row of statistics for a host address, keyed by statistics time, statistics date, the
 * hostIpv4 and hostIpv6 strings and a category level. It carries a categoryCount, a count of
 * sub-event types and counts of source and destination IPv4 and IPv6 addresses. Its counts match
 * those of the country and region rows, while the two host address strings stand where those rows
 * keep country, region and vendor. The constructor sets only the key fields and categoryCount, so
 * the five other counts start null.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

/**
 * 安全设备ip攻击统计
 */
public class EventHostIpEntity extends DataEntity {
    private Long statisticsTime;
    private Date statisticsDate;
    /**
     * The host address is held as two independent strings; setting one never clears or changes the
     * other.
     */
    private String hostIpv4;
    private String hostIpv6;
    private String categoryLevel;
    private Long categoryCount;
    /**
     * No constructor sets these five counts, so they stay null until their setters are called.
     */
    private Long subEventTypeCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    private Long dstIpv4Count;
    private Long dstIpv6Count;

    public EventHostIpEntity() {
    }

    /**
     * Fills time, date, both host address strings, category level and categoryCount, and leaves
     * the rest at null.
     */
    public EventHostIpEntity(Long statisticsTime, Date statisticsDate, String hostIpv4, String hostIpv6, String categoryLevel, Long categoryCount) {
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.hostIpv4 = hostIpv4;
        this.hostIpv6 = hostIpv6;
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
        // Hands back the stored Date reference, not a copy.
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getHostIpv4() {
        return hostIpv4;
    }

    public void setHostIpv4(String hostIpv4) {
        this.hostIpv4 = hostIpv4;
    }

    public String getHostIpv6() {
        return hostIpv6;
    }

    public void setHostIpv6(String hostIpv6) {
        this.hostIpv6 = hostIpv6;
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
        // Stores the value unchanged; nothing here checks it against the other counts.
        this.dstIpv6Count = dstIpv6Count;
    }
}
