/*
 * Lombok @Data setting for one source-to-destination zone pair: an access flag and a rule type.
 */
package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class ZoneAccessConfigEntity {
    private String srcZoneUuid;
    private String dstZoneUuid;
    private Integer enableAccess;
    private Integer ruleType;
}
