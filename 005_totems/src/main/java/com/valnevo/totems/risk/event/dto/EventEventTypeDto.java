/*
 * Holds event statistics for one event type: a category level, advanced, middle and elementary
 * counts, a category total, and source and destination IP counts, each split into IPv4, IPv6 and a
 * combined figure. Unlike the other statistics DTOs here, it has no sub-event-type count. It is a
 * plain holder: fields come in through the all-arguments constructor or setters and go out
 * unchanged through getters.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;

/**
 * All counts are Long wrappers, so an unset value is null rather than 0 and must be checked before
 * any arithmetic.
 */
public class EventEventTypeDto extends BaseDto {
    private String eventType;
    private String categoryLevel;
    private Long advancedLevel;
    private Long middleLevel;
    private Long elementaryLevel;
    private Long categoryCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    /**
     * srcIpCount and dstIpCount are stored alongside their IPv4 and IPv6 counterparts, not
     * computed from them.
     */
    private Long srcIpCount;
    private Long dstIpv4Count;
    private Long dstIpv6Count;
    private Long dstIpCount;

    /**
     * Leaves every field null for setter-based filling.
     */
    public EventEventTypeDto() {
    }

    /**
     * Assigns the twelve arguments in declaration order. Ten of them are consecutive Long values,
     * so transposing srcIpCount and dstIpv4Count, for example, compiles without warning and
     * mislabels both counts.
     */
    public EventEventTypeDto(String eventType, String categoryLevel, Long advancedLevel, Long middleLevel, Long elementaryLevel, Long categoryCount, Long srcIpv4Count, Long srcIpv6Count, Long srcIpCount, Long dstIpv4Count, Long dstIpv6Count, Long dstIpCount) {
        this.eventType = eventType;
        this.categoryLevel = categoryLevel;
        this.advancedLevel = advancedLevel;
        this.middleLevel = middleLevel;
        this.elementaryLevel = elementaryLevel;
        this.categoryCount = categoryCount;
        this.srcIpv4Count = srcIpv4Count;
        this.srcIpv6Count = srcIpv6Count;
        this.srcIpCount = srcIpCount;
        this.dstIpv4Count = dstIpv4Count;
        this.dstIpv6Count = dstIpv6Count;
        this.dstIpCount = dstIpCount;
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
