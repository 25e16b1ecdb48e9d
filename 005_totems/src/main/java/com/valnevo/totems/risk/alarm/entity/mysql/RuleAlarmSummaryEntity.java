package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

@Data
public class RuleAlarmSummaryEntity {
}
