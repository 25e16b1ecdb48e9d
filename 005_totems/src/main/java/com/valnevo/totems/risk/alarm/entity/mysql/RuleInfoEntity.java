/*
 * Lombok @Data risk rule: its id, name, description, level byte, type, and first and second sort
 * ids.
 */
package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class RuleInfoEntity {
    private Integer sortId;
    private Integer secondSortId;
    private Byte ruleLevel;
    private Integer ruleType;
    private String ruleName;
    private String ruleDesc;
    private String ruleId;
}
