/*
 * Summarises access between a source zone and a destination zone, keeping known and unknown counts
 * separately for the source side and for the destination side. It is a plain class with no Lombok,
 * so it has no generated equals, hashCode or toString. Every count starts at 0 until its setter is
 * called.
 */
package com.valnevo.totems.risk.alarm.dto;

public class ZoneAccessResultListDto {

    private String srcZoneUuid;

    private String srcZoneName;

    private String dstZoneUuid;

    private String dstZoneName;

    /**
     * The four counts are independent ints. None of the setters checks that they are non-negative
     * or that the source and destination totals agree.
     */
    private int srcKnownAccessNum;

    private int srcUnknownAccessNum;

    private int dstKnownAccessNum;

    private int dstUnknownAccessNum;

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

    public int getSrcKnownAccessNum() {
        return srcKnownAccessNum;
    }

    public void setSrcKnownAccessNum(int srcKnownAccessNum) {
        this.srcKnownAccessNum = srcKnownAccessNum;
    }

    public int getSrcUnknownAccessNum() {
        return srcUnknownAccessNum;
    }

    public void setSrcUnknownAccessNum(int srcUnknownAccessNum) {
        this.srcUnknownAccessNum = srcUnknownAccessNum;
    }

    public int getDstKnownAccessNum() {
        return dstKnownAccessNum;
    }

    public void setDstKnownAccessNum(int dstKnownAccessNum) {
        this.dstKnownAccessNum = dstKnownAccessNum;
    }

    public int getDstUnknownAccessNum() {
        return dstUnknownAccessNum;
    }

    public void setDstUnknownAccessNum(int dstUnknownAccessNum) {
        this.dstUnknownAccessNum = dstUnknownAccessNum;
    }
}
