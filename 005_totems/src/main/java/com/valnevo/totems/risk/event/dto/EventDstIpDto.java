/*
 * Holds event statistics for one destination address, kept as separate dstIpv4 and dstIpv6
 * strings. It also holds three level counts, a category total, a sub-event-type count and source
 * IP counts. Fields are filled by the all-arguments constructor or by setters and returned
 * unchanged by getters.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;

/**
 * The count fields are Long wrappers and start as null, not 0, so unboxing an unset count throws a
 * NullPointerException.
 */
public class EventDstIpDto extends BaseDto {
    /**
     * dstIpv4 and dstIpv6 are independent fields. Nothing here requires exactly one of them to be
     * set, so both may be null or both filled.
     */
    private String dstIpv4;
    private String dstIpv6;
    private String categoryLevel;
    private Long advancedLevel;
    private Long middleLevel;
    private Long elementaryLevel;
    private Long categoryCount;
    private Long subEventTypeCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    /**
     * srcIpCount is not derived from srcIpv4Count and srcIpv6Count here; whoever fills the object
     * sets all three.
     */
    private Long srcIpCount;

    public EventDstIpDto() {
    }

    /**
     * Copies the eleven arguments into the fields in declaration order. The eight trailing Long
     * parameters are matched only by position, so passing srcIpv4Count where subEventTypeCount
     * belongs compiles and stores the wrong count.
     */
    public EventDstIpDto(String dstIpv4, String dstIpv6, String categoryLevel, Long advancedLevel, Long middleLevel, Long elementaryLevel, Long categoryCount, Long subEventTypeCount, Long srcIpv4Count, Long srcIpv6Count, Long srcIpCount) {
        this.dstIpv4 = dstIpv4;
        this.dstIpv6 = dstIpv6;
        this.categoryLevel = categoryLevel;
        this.advancedLevel = advancedLevel;
        this.middleLevel = middleLevel;
        this.elementaryLevel = elementaryLevel;
        this.categoryCount = categoryCount;
        this.subEventTypeCount = subEventTypeCount;
        this.srcIpv4Count = srcIpv4Count;
        this.srcIpv6Count = srcIpv6Count;
        this.srcIpCount = srcIpCount;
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
}
