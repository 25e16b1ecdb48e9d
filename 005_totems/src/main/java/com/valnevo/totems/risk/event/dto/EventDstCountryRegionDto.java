/*
 * Holds event statistics for one destination country and region: a category level, advanced,
 * middle and elementary counts, a category total, a vendor, a sub-event-type count, and source and
 * destination IP counts split into IPv4, IPv6 and combined. It is a plain value holder. Every
 * field is set either through the all-arguments constructor or through setters. Getters return the
 * stored value unchanged, with no validation or derivation.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;

/**
 * All numeric fields are Long wrappers, so an unset or unmapped count reads as null rather than 0.
 * Callers doing arithmetic must check for null before unboxing or they get a NullPointerException.
 */
public class EventDstCountryRegionDto extends BaseDto {
    private String statisticsDstCountry;
    private String statisticsDstRegion;
    private String categoryLevel;
    private Long advancedLevel;
    private Long middleLevel;
    private Long elementaryLevel;
    private Long categoryCount;
    /**
     * vendor is the only String among the counts, and in the constructor it sits between
     * categoryCount and subEventTypeCount.
     */
    private String vendor;
    private Long subEventTypeCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    /**
     * srcIpCount and dstIpCount are stored independently of their IPv4 and IPv6 counterparts.
     * Nothing here derives them or keeps them equal to a sum.
     */
    private Long srcIpCount;
    private Long dstIpv4Count;
    private Long dstIpv6Count;
    private Long dstIpCount;

    /**
     * The no-argument constructor leaves every field null, so an object built this way and then
     * partly filled still reports null for each count it was not given.
     */
    public EventDstCountryRegionDto() {
    }

    /**
     * Copies the fifteen arguments into the fields in declaration order. Eleven of them are Long
     * and matched only by position, so swapping two, for example middleLevel and elementaryLevel,
     * still compiles and silently stores the counts under the wrong level.
     */
    public EventDstCountryRegionDto(String statisticsDstCountry, String statisticsDstRegion, String categoryLevel, Long advancedLevel, Long middleLevel, Long elementaryLevel, Long categoryCount, String vendor, Long subEventTypeCount, Long srcIpv4Count, Long srcIpv6Count, Long srcIpCount, Long dstIpv4Count, Long dstIpv6Count, Long dstIpCount) {
        this.statisticsDstCountry = statisticsDstCountry;
        this.statisticsDstRegion = statisticsDstRegion;
        this.categoryLevel = categoryLevel;
        this.advancedLevel = advancedLevel;
        this.middleLevel = middleLevel;
        this.elementaryLevel = elementaryLevel;
        this.categoryCount = categoryCount;
        this.vendor = vendor;
        this.subEventTypeCount = subEventTypeCount;
        this.srcIpv4Count = srcIpv4Count;
        this.srcIpv6Count = srcIpv6Count;
        this.srcIpCount = srcIpCount;
        this.dstIpv4Count = dstIpv4Count;
        this.dstIpv6Count = dstIpv6Count;
        this.dstIpCount = dstIpCount;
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

    public Long getAdvancedLevel() {
        return advancedLevel;
    }

    public void setAdvancedLevel(Long advancedLevel) {
        this.advancedLevel = advancedLevel;
    }

    public Long getMiddleLevel() {
        return middleLevel;
    }

    public void setMiddleLevel(Long middleLevel) {
        this.middleLevel = middleLevel;
    }

    public Long getElementaryLevel() {
        return elementaryLevel;
    }

    public void setElementaryLevel(Long elementaryLevel) {
        this.elementaryLevel = elementaryLevel;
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

    public Long getSrcIpCount() {
        return srcIpCount;
    }

    public void setSrcIpCount(Long srcIpCount) {
        this.srcIpCount = srcIpCount;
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

    public Long getDstIpCount() {
        return dstIpCount;
    }

    public void setDstIpCount(Long dstIpCount) {
        this.dstIpCount = dstIpCount;
    }
}
