/*
 * Holds one source-zone to destination-zone pair with both names and two access counts, returned
 * as a list by ExternalZoneServiceImpl.listZoneAccessByUuid. It is a plain bean of getters and
 * setters with no checks on the values.
 */
package com.valnevo.totems.taiji.vo;

public class ZoneAccessResultVO {

    private String srcZoneUuid;

    private String srcZoneName;

    private String dstZoneUuid;

    private String dstZoneName;

    /**
     * Primitive counts default to 0 when the mapper leaves them unset, so unset and zero read the
     * same.
     */
    private int knownAccessNum;

    private int unknownAccessNum;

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

    /**
     * Uses Object.toString, so the result is the class name and hash code with no field values.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
