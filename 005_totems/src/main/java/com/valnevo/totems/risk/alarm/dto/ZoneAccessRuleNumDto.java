/*
 * Carries one count of rule violations for a source and destination zone pair, tied to a record ID
 * and a rule ID, through plain getters and setters that store values as given.
 */
package com.valnevo.totems.risk.alarm.dto;

public class ZoneAccessRuleNumDto {
    // 记录ID
    private String recordId;

    // 源区域UUID
    private String srcZoneUuid;

    // 目的区域UUID
    private String dstZoneUuid;

    // 策略ID
    private String ruleId;

    // 违规策略数量
    private int riskNum;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSrcZoneUuid() {
        return srcZoneUuid;
    }

    public void setSrcZoneUuid(String srcZoneUuid) {
        this.srcZoneUuid = srcZoneUuid;
    }

    public String getDstZoneUuid() {
        return dstZoneUuid;
    }

    public void setDstZoneUuid(String dstZoneUuid) {
        this.dstZoneUuid = dstZoneUuid;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public int getRiskNum() {
        return riskNum;
    }

    /**
     * riskNum is a primitive int, so an object whose count was never set reports 0 rather than
     * null.
     */
    public void setRiskNum(int riskNum) {
        this.riskNum = riskNum;
    }
}
