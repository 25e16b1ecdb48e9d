/*
 * Holds one row of statistics for a destination, keyed by statistics time, statistics date,
 * destination country, destination region, category level and vendor. Alongside the key it carries
 * a categoryCount, a count of sub-event types and counts of source and destination IPv4 and IPv6
 * addresses. The seven-argument constructor fills the key fields and categoryCount, and leaves the
 * other five counts null until their setters run. Readers must therefore expect null in those
 * counts, not zero. Each accessor reads or writes one field, with no conversion or checks.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

/**
 * 攻击目的地国家、城市统计数据
 */
public class EventDstCountryRegionEntity extends DataEntity {
    /**
     * statisticsTime (a Long) and statisticsDate (a Date) are stored independently and nothing
     * here derives one from the other, so code that sets one must set the other itself if the two
     * are to agree.
     */
    private Long statisticsTime;
    private Date statisticsDate;
    private String statisticsDstCountry;
    private String statisticsDstRegion;
    private String categoryLevel;
    private Long categoryCount;
    private String vendor;
    /**
     * These five counts are Long wrappers that no constructor sets, so a row built with either
     * constructor reads null here until the setter is called.
     */
    private Long subEventTypeCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    private Long dstIpv4Count;
    private Long dstIpv6Count;

    /**
     * Leaves every field null, for code that fills the row entirely through setters.
     */
    public EventDstCountryRegionEntity() {
    }

    /**
     * Sets the key fields and categoryCount only; subEventTypeCount and the four address counts
     * keep their null default.
     */
    public EventDstCountryRegionEntity(Long statisticsTime, Date statisticsDate, String statisticsDstCountry, String statisticsDstRegion, String categoryLevel, Long categoryCount, String vendor) {
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.statisticsDstCountry = statisticsDstCountry;
        this.statisticsDstRegion = statisticsDstRegion;
        this.categoryLevel = categoryLevel;
        this.categoryCount = categoryCount;
        this.vendor = vendor;
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Date getStatisticsDate() {
        // Returns the stored Date object itself, so changing it through the returned reference
        // also changes this row.
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        // Stores the caller's Date reference as given; later changes the caller makes to that
        // object show up in this row.
        this.statisticsDate = statisticsDate;
    }

    public String getStatisticsDstCountry() {
        return statisticsDstCountry;
    }

    public void setStatisticsDstCountry(String statisticsDstCountry) {
        this.statisticsDstCountry = statisticsDstCountry;
    }

    public String getStatisticsDstRegion() {
        return statisticsDstRegion;
    }

    public void setStatisticsDstRegion(String statisticsDstRegion) {
        this.statisticsDstRegion = statisticsDstRegion;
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

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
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
        // Stores the value as given, including null; nothing checks that it agrees with the other
        // counts in the row.
        this.dstIpv6Count = dstIpv6Count;
    }
}
