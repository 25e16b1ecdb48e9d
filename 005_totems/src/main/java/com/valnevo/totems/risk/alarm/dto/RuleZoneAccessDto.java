/*
 * Lombok @Data row holding the source and destination zone levels with a port and a rule id.
 */
package com.valnevo.totems.risk.alarm.dto;

import lombok.Data;

import java.util.*;

@Data
public class RuleZoneAccessDto {
    private Byte srcZoneLevel;
    private Byte dstZoneLevel;
    private String port;
    private String ruleId;
}
