/*
 * Holds one statistics row keyed by a source address. Each row carries a time value, a date,
 * separate IPv4 and IPv6 source strings, a category level and several counts. The no-argument
 * constructor leaves every field null so that setters can fill the row. The six-argument
 * constructor sets the key, the level and the category count, but leaves the sub-event-type and
 * destination counts null until their setters run. Nothing links statisticsTime to statisticsDate,
 * so callers must keep the two consistent.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

public class EventSrcIpEntity extends DataEntity {
    /**
     * Boxed like every count here, so an unset value reads as null, not zero; no code here derives
     * it from statisticsDate or the reverse.
     */
    private Long statisticsTime;
    private Date statisticsDate;
    private String srcIpv4;
    private String srcIpv6;
    private String categoryLevel;
    private Long categoryCount;
    private Long subEventTypeCount;
    private Long dstIpv4Count;
    private Long dstIpv6Count;




    public EventSrcIpEntity(){}
    /**
     * subEventTypeCount, dstIpv4Count and dstIpv6Count are not in this list and stay null, so
     * readers of those counts must handle null.
     */
    public EventSrcIpEntity(Long statisticsTime, Date statisticsDate, String srcIpv4, String srcIpv6, String categoryLevel, Long categoryCount){
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.srcIpv4 = srcIpv4;
        this.srcIpv6 = srcIpv6;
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
     * Stores the caller's Date object itself rather than a copy, so later changes to that object
     * show through the getter.
     */
    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getSrcIpv4() {
        return srcIpv4;
    }

    public void setSrcIpv4(String srcIpv4) {
        this.srcIpv4 = srcIpv4;
    }

    public String getSrcIpv6() {
        return srcIpv6;
    }

    public void setSrcIpv6(String srcIpv6) {
        this.srcIpv6 = srcIpv6;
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
