/*
 * Save-or-update payload for a custom type: name, level, sort, event type, a list of event names,
 * the linking sort uuid, and an id and uuid.
 */
package com.valnevo.totems.risk.event.request;

import lombok.Data;

import java.util.*;

@Data
public class EventCustomTypeSortSaveOrUpdateRequest {
    private List<String> eventNameList;
    private String customName;
    private String riskSecurityCustomTypeSortUuid;
    private String customLevel;
    private String customSort;
    private String eventType;
    private Integer id;
    private String uuid;
}
