/*
 * Holds one row of statistics for a source, keyed by statistics time, statistics date, source
 * country, source region, category level and vendor. Alongside the key it carries a categoryCount,
 * a count of sub-event types and counts of source and destination IPv4 and IPv6 addresses. Its
 * layout matches the destination country and region row field for field, with source names in
 * place of destination ones. The seven-argument constructor fills the key fields and
 * categoryCount, and the other five counts stay null until their setters run. Each accessor reads
 * or writes one field, with no conversion or checks.
 */
package com.valnevo.totems.risk.event.entity.clickhouse;

import java.util.Date;

/**
 * 攻击源国家、城市统计数据
 */
public class EventSrcCountryRegionEntity extends DataEntity {
    /**
     * statisticsTime and statisticsDate are stored independently; setting one never updates the
     * other.
     */
    private Long statisticsTime;
    private Date statisticsDate;
    private String statisticsSrcCountry;
    private String statisticsSrcRegion;
    private String categoryLevel;
    private Long categoryCount;
    /**
     * vendor is part of the key that the constructor sets, so rows for the same place and time can
     * still differ by vendor.
     */
    private String vendor;
    /**
     * These five counts are not set by either constructor, so they read null rather than 0 until
     * filled.
     */
    private Long subEventTypeCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    private Long dstIpv4Count;
    private Long dstIpv6Count;

    /**
     * Leaves every field null, for code that fills the row through setters.
     */
    public EventSrcCountryRegionEntity() {
    }

    /**
     * The parameter named count is stored in categoryCount; subEventTypeCount and the four address
     * counts are left null.
     */
    public EventSrcCountryRegionEntity(Long statisticsTime, Date statisticsDate, String statisticsSrcCountry, String statisticsSrcRegion, String categoryLevel, Long count, String vendor) {
        this.statisticsTime = statisticsTime;
        this.statisticsDate = statisticsDate;
        this.statisticsSrcCountry = statisticsSrcCountry;
        this.statisticsSrcRegion = statisticsSrcRegion;
        this.categoryLevel = categoryLevel;
        this.categoryCount = count;
        this.vendor = vendor;
    }

    public Long getStatisticsTime() {
        return statisticsTime;
    }

    public void setStatisticsTime(Long statisticsTime) {
        this.statisticsTime = statisticsTime;
    }

    public Date getStatisticsDate() {
        // Returns the stored Date object itself, not a copy.
        return statisticsDate;
    }

    public void setStatisticsDate(Date statisticsDate) {
        this.statisticsDate = statisticsDate;
    }

    public String getStatisticsSrcCountry() {
        return statisticsSrcCountry;
    }

    public void setStatisticsSrcCountry(String statisticsSrcCountry) {
        this.statisticsSrcCountry = statisticsSrcCountry;
    }

    public String getStatisticsSrcRegion() {
        return statisticsSrcRegion;
    }

    public void setStatisticsSrcRegion(String statisticsSrcRegion) {
        this.statisticsSrcRegion = statisticsSrcRegion;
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
        // Stores the value as given, including null; nothing checks it against the other counts.
        this.dstIpv6Count = dstIpv6Count;
    }
}
