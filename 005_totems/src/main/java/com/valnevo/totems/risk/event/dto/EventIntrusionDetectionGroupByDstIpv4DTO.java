/*
 * Holds one destination IPv4 address with its eventTypeNames string and an Integer categoryCount;
 * CustomTypeSortDTO extends it to add custom-name groups.
 */
package com.valnevo.totems.risk.event.dto;

import com.valnevo.totems.common.BaseDto;

public class EventIntrusionDetectionGroupByDstIpv4DTO extends BaseDto {

    private String dstIpv4;
    private String eventTypeNames;
    /**
     * categoryCount is an Integer here, unlike the Long counts in the other statistics DTOs, and
     * it is null until set.
     */
    private Integer categoryCount;

    public String getDstIpv4() {
        return dstIpv4;
    }

    public void setDstIpv4(String dstIpv4) {
        this.dstIpv4 = dstIpv4;
    }

    public String getEventTypeNames() {
        return eventTypeNames;
    }

    public void setEventTypeNames(String eventTypeNames) {
        this.eventTypeNames = eventTypeNames;
    }

    public Integer getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(Integer categoryCount) {
        this.categoryCount = categoryCount;
    }
}
