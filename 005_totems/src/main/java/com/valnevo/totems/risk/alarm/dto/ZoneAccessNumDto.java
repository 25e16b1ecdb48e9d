/*
 * Holds one access count for a source and destination zone pair. The accessors are hand-written
 * and there is no equals or hashCode, so instances compare by identity, and accessNum starts at 0.
 */
package com.valnevo.totems.risk.alarm.dto;

public class ZoneAccessNumDto {

    private String srcZoneUuid;

    private String dstZoneUuid;

    private int accessNum;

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

    public int getAccessNum() {
        return accessNum;
    }

    public void setAccessNum(int accessNum) {
        this.accessNum = accessNum;
    }
}
