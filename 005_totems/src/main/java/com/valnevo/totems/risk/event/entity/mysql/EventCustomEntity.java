/*
 * Lombok data holder linking an event name and type to a custom type sort's uuid.
 */
package com.valnevo.totems.risk.event.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class EventCustomEntity {
    private String eventName;
    private String riskSecurityCustomTypeSortUuid;
    private String eventType;
    private Integer id;
    private String uuid;
}
