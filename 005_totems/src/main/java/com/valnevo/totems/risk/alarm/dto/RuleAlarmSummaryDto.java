/*
 * Extends the rule info entity with a device UUID and a risk count, each held in a plain field
 * behind its own getter and setter.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.risk.alarm.entity.mysql.RuleInfoEntity;

public class RuleAlarmSummaryDto extends RuleInfoEntity {
    private String deviceUuid;
    /**
     * Boxed Integer, so an unset count stays null rather than 0.
     */
    private Integer riskNum;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public Integer getRiskNum() {
        return riskNum;
    }

    public void setRiskNum(Integer riskNum) {
        this.riskNum = riskNum;
    }
}
