package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

/**
 * How many risks one rule found on one device (or zone pair, device empty) in one check record.
 */
@Data
public class RuleAlarmSummaryEntity {
    private Integer id;
    private String recordId;
    private String ruleId;
    private String deviceUuid;
    private Integer riskNum;
}
