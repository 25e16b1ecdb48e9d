/*
 * Describes one cell of a zone access view: the source and destination zones by uuid and name,
 * plus known, unknown, enabled and warning counts. The accessors are written by hand for every
 * field but warnNum. Lombok @Data skips methods that already exist, so it generates only
 * getWarnNum, setWarnNum, equals, hashCode and toString.
 */
package com.valnevo.totems.risk.alarm.dto;

import lombok.Data;

@Data
public class ZoneAccessResultDto {

    private String srcZoneUuid;

    private String srcZoneName;

    private String dstZoneUuid;

    private String dstZoneName;


    private int knownAccessNum;

    private int unknownAccessNum;

    private int enableAccess;

    private int warnNum;

    public String getSrcZoneUuid() {
        return srcZoneUuid;
    }

    public void setSrcZoneUuid(String srcZoneUuid) {
        this.srcZoneUuid = srcZoneUuid;
    }

    public String getSrcZoneName() {
        return srcZoneName;
    }

    public void setSrcZoneName(String srcZoneName) {
        this.srcZoneName = srcZoneName;
    }

    public String getDstZoneUuid() {
        return dstZoneUuid;
    }

    public void setDstZoneUuid(String dstZoneUuid) {
        this.dstZoneUuid = dstZoneUuid;
    }

    public String getDstZoneName() {
        return dstZoneName;
    }

    public void setDstZoneName(String dstZoneName) {
        this.dstZoneName = dstZoneName;
    }

    public int getKnownAccessNum() {
        return knownAccessNum;
    }

    public void setKnownAccessNum(int knownAccessNum) {
        this.knownAccessNum = knownAccessNum;
    }

    public int getUnknownAccessNum() {
        return unknownAccessNum;
    }

    public void setUnknownAccessNum(int unknownAccessNum) {
        this.unknownAccessNum = unknownAccessNum;
    }

    public int getEnableAccess() {
        return enableAccess;
    }

    public void setEnableAccess(int enableAccess) {
        this.enableAccess = enableAccess;
    }
}
