/*
 * Holds one record of counts between a source zone and a destination zone: a record id, known and
 * unknown access counts and five level counts, all as nullable wrapper types with plain getters
 * and setters. Equality is by value: equals and hashCode both use the same eleven instance fields
 * in the same null-safe way, so equal objects always hash alike. Every field is mutable, so
 * changing one after an instance is stored in a hash-based collection changes its hash and can
 * make it unfindable there.
 */
package com.valnevo.totems.risk.alarm.entity.mysql;

import java.io.Serializable;

public class RiskAlarmDetailEntity implements Serializable {
    /**
     * Stays null until set; null ids compare equal only to other null ids in equals.
     */
    private Integer id;

    private String recordId;

    private String srcZoneUuid;

    private String dstZoneUuid;

    private Integer knownAccessNum;

    private Integer unknownAccessNum;

    private Integer level5Num;

    private Integer level4Num;

    private Integer level3Num;

    private Integer level2Num;

    private Integer level1Num;

    /**
     * Java serialization checks this value when reading a stream, so it must stay the same for
     * streams written earlier to load without an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    public Integer getId() {
        return id;
    }

    /**
     * Like every setter here, this changes the inputs of equals, hashCode and toString.
     */
    public void setId(Integer id) {
        this.id = id;
    }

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

    public Integer getKnownAccessNum() {
        return knownAccessNum;
    }

    public void setKnownAccessNum(Integer knownAccessNum) {
        this.knownAccessNum = knownAccessNum;
    }

    public Integer getUnknownAccessNum() {
        return unknownAccessNum;
    }

    public void setUnknownAccessNum(Integer unknownAccessNum) {
        this.unknownAccessNum = unknownAccessNum;
    }

    public Integer getLevel5Num() {
        return level5Num;
    }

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

    @Override
    public boolean equals(Object that) {
        // The identity check returns early without comparing the fields one by one.
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // instance, which keeps equals symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        RiskAlarmDetailEntity other = (RiskAlarmDetailEntity) that;
        // Each field is compared with equals, not ==, because == on Integer compares references;
        // two ids of 1000 built separately are usually different objects, so == would give false
        // where equals gives true.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getRecordId() == null ? other.getRecordId() == null : this.getRecordId().equals(other.getRecordId()))
            && (this.getSrcZoneUuid() == null ? other.getSrcZoneUuid() == null : this.getSrcZoneUuid().equals(other.getSrcZoneUuid()))
            && (this.getDstZoneUuid() == null ? other.getDstZoneUuid() == null : this.getDstZoneUuid().equals(other.getDstZoneUuid()))
            && (this.getKnownAccessNum() == null ? other.getKnownAccessNum() == null : this.getKnownAccessNum().equals(other.getKnownAccessNum()))
            && (this.getUnknownAccessNum() == null ? other.getUnknownAccessNum() == null : this.getUnknownAccessNum().equals(other.getUnknownAccessNum()))
            && (this.getLevel5Num() == null ? other.getLevel5Num() == null : this.getLevel5Num().equals(other.getLevel5Num()))
            && (this.getLevel4Num() == null ? other.getLevel4Num() == null : this.getLevel4Num().equals(other.getLevel4Num()))
            && (this.getLevel3Num() == null ? other.getLevel3Num() == null : this.getLevel3Num().equals(other.getLevel3Num()))
            && (this.getLevel2Num() == null ? other.getLevel2Num() == null : this.getLevel2Num().equals(other.getLevel2Num()))
            && (this.getLevel1Num() == null ? other.getLevel1Num() == null : this.getLevel1Num().equals(other.getLevel1Num()));
    }

    @Override
    public int hashCode() {
        // Folds the fields in a fixed order with multiplier 31, so reordering these lines changes
        // every hash. Example: with id 1 and all else null, this step gives 31 * 1 + 1 = 32, and
        // each later null field multiplies by 31 and adds 0. That gives 32 * 31^10, which wraps
        // silently in int arithmetic.
        final int prime = 31;
        int result = 1;
        // A null field adds 0, which matches equals treating two nulls as equal.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getRecordId() == null) ? 0 : getRecordId().hashCode());
        result = prime * result + ((getSrcZoneUuid() == null) ? 0 : getSrcZoneUuid().hashCode());
        result = prime * result + ((getDstZoneUuid() == null) ? 0 : getDstZoneUuid().hashCode());
        result = prime * result + ((getKnownAccessNum() == null) ? 0 : getKnownAccessNum().hashCode());
        result = prime * result + ((getUnknownAccessNum() == null) ? 0 : getUnknownAccessNum().hashCode());
        result = prime * result + ((getLevel5Num() == null) ? 0 : getLevel5Num().hashCode());
        result = prime * result + ((getLevel4Num() == null) ? 0 : getLevel4Num().hashCode());
        result = prime * result + ((getLevel3Num() == null) ? 0 : getLevel3Num().hashCode());
        result = prime * result + ((getLevel2Num() == null) ? 0 : getLevel2Num().hashCode());
        result = prime * result + ((getLevel1Num() == null) ? 0 : getLevel1Num().hashCode());
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // The printed hash is worked out from the current field values, so the same object shows a
        // different Hash after any setter changes a value.
        sb.append("Hash = ").append(hashCode());
        // A null field is printed as the text null.
        sb.append(", id=").append(id);
        sb.append(", recordId=").append(recordId);
        sb.append(", srcZoneUuid=").append(srcZoneUuid);
        sb.append(", dstZoneUuid=").append(dstZoneUuid);
        sb.append(", knownAccessNum=").append(knownAccessNum);
        sb.append(", unknownAccessNum=").append(unknownAccessNum);
        sb.append(", level5Num=").append(level5Num);
        sb.append(", level4Num=").append(level4Num);
        sb.append(", level3Num=").append(level3Num);
        sb.append(", level2Num=").append(level2Num);
        sb.append(", level1Num=").append(level1Num);
        // This is the static constant, so it prints 1 for every instance.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }
}
