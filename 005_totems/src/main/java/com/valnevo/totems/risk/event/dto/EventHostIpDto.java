/*
 * Holds event statistics for one host, addressed by separate hostIpv4 and hostIpv6 strings. It
 * also holds a category level, three level counts, a category total, a sub-event-type count, and
 * source and destination IP counts split into IPv4, IPv6 and combined. It is filled through the
 * all-arguments constructor or setters and read back unchanged through getters.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;

/**
 * Counts are Long wrappers that default to null. Reading one that was never set and unboxing it
 * throws a NullPointerException, so check for null or default to 0 first.
 */
public class EventHostIpDto extends BaseDto {
    /**
     * hostIpv4 and hostIpv6 are independent. Nothing here requires either of them to be present,
     * so both can be null.
     */
    private String hostIpv4;
    private String hostIpv6;
    private String categoryLevel;
    private Long advancedLevel;
    private Long middleLevel;
    private Long elementaryLevel;
    private Long categoryCount;
    private Long subEventTypeCount;
    private Long srcIpv4Count;
    private Long srcIpv6Count;
    /**
     * The combined srcIpCount and dstIpCount are stored values, not derived here from the IPv4 and
     * IPv6 fields, so changing srcIpv4Count leaves srcIpCount as it was.
     */
    private Long srcIpCount;
    private Long dstIpv4Count;
    private Long dstIpv6Count;
    private Long dstIpCount;

    /**
     * No-argument constructor for setter-based filling; every field starts as null.
     */
    public EventHostIpDto() {
    }

    /**
     * Assigns the fourteen arguments in declaration order. The last eleven are all Long, so two
     * swapped counts compile and land in the wrong fields without any runtime check.
     */
    public EventHostIpDto(String hostIpv4, String hostIpv6, String categoryLevel, Long advancedLevel, Long middleLevel, Long elementaryLevel, Long categoryCount, Long subEventTypeCount, Long srcIpv4Count, Long srcIpv6Count, Long srcIpCount, Long dstIpv4Count, Long dstIpv6Count, Long dstIpCount) {
        this.hostIpv4 = hostIpv4;
        this.hostIpv6 = hostIpv6;
        this.categoryLevel = categoryLevel;
        this.advancedLevel = advancedLevel;
        this.middleLevel = middleLevel;
        this.elementaryLevel = elementaryLevel;
        this.categoryCount = categoryCount;
        this.subEventTypeCount = subEventTypeCount;
        this.srcIpv4Count = srcIpv4Count;
        this.srcIpv6Count = srcIpv6Count;
        this.srcIpCount = srcIpCount;
        this.dstIpv4Count = dstIpv4Count;
        this.dstIpv6Count = dstIpv6Count;
        this.dstIpCount = dstIpCount;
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
