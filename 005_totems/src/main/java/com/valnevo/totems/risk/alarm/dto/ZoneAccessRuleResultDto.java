/*
 * Holds one source-to-destination zone pair with both UUIDs and display names, plus five separate
 * counts labelled level5 down to level1. Every accessor stores or returns its field as is, with no
 * checks or defaults.
 */
package com.valnevo.totems.risk.alarm.dto;

public class ZoneAccessRuleResultDto {
    private String srcZoneUuid;

    private String srcZoneName;

    private String dstZoneUuid;

    private String dstZoneName;

    /**
     * The five level counts are boxed Integer, so a count never set stays null, and code that
     * unboxes one into an int throws NullPointerException instead of reading 0.
     */
    private Integer level5Num;

    private Integer level4Num;

    private Integer level3Num;

    private Integer level2Num;

    private Integer level1Num;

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

    public Integer getLevel5Num() {
        return level5Num;
    }

    /**
     * Each level setter is independent, so nothing keeps a total or checks that counts are
     * non-negative, and a caller must set all five for a complete row.
     */
    public void setLevel5Num(Integer level5Num) {
        this.level5Num = level5Num;
    }

    public Integer getLevel4Num() {
        return level4Num;
    }

    public void setLevel4Num(Integer level4Num) {
        this.level4Num = level4Num;
    }

    public Integer getLevel3Num() {
        return level3Num;
    }

    public void setLevel3Num(Integer level3Num) {
        this.level3Num = level3Num;
    }

    public Integer getLevel2Num() {
        return level2Num;
    }

    public void setLevel2Num(Integer level2Num) {
        this.level2Num = level2Num;
    }

    public Integer getLevel1Num() {
        return level1Num;
    }

    public void setLevel1Num(Integer level1Num) {
        this.level1Num = level1Num;
    }
}
