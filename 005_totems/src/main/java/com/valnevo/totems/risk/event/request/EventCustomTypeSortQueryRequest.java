/*
 * Query filters that combine custom type name, level and sort with an event name and type.
 */
package com.valnevo.totems.risk.event.request;

import lombok.Data;

@Data
public class EventCustomTypeSortQueryRequest {
    private String customName;
    private String customLevel;
    private String customSort;
    private String eventName;
    private String eventType;
}
