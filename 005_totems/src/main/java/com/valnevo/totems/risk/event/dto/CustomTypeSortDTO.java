/*
 * Extends the per-destination-IPv4 grouping DTO with a list of custom-name groups, so one object
 * carries dstIpv4, eventTypeNames, categoryCount and those groups.
 */
package com.valnevo.totems.risk.event.dto;

import java.util.List;

public class CustomTypeSortDTO extends EventIntrusionDetectionGroupByDstIpv4DTO {

    private List<EventCustomTypeSortGroupByCustomNameDTO> groupByCustomNameDTOList;

    public List<EventCustomTypeSortGroupByCustomNameDTO> getGroupByCustomNameDTOList() {
        return groupByCustomNameDTOList;
    }

    public void setGroupByCustomNameDTOList(List<EventCustomTypeSortGroupByCustomNameDTO> groupByCustomNameDTOList) {
        this.groupByCustomNameDTOList = groupByCustomNameDTOList;
    }
}
