/*
 * Describes one link between a port on a local device and a port on a remote device. For each end
 * it records the device uuid and IP and the port uuid and name, plus two level tags and a link
 * type. It extends VersionBaseEntity and is Serializable. Identity comes from four fields only:
 * local device uuid, local port name, remote device uuid and remote port name. The record's own
 * uuid, the IPs, port uuids, tags and type play no part in equals or hashCode. Direction counts,
 * so a link from A to B and the same link read from B to A are unequal.
 */
package com.valnevo.totems.business.link.entity;

import com.valnevo.totems.common.domain.VersionBaseEntity;

import java.io.Serializable;
import java.util.Objects;

public class DiscoverLinkInfo extends VersionBaseEntity implements Serializable {

    /**
     * This is the record's own uuid; it is left out of equals, hashCode and toString.
     */
    private String uuid;

    private String locDeviceUuid;

    private String locDeviceIp;

    private String locPortUuid;

    private String locPortName;

    private String remDeviceUuid;

    private String remDeviceIp;

    private String remPortUuid;

    private String remPortName;

    private String deployLevelTag;

    private String deviceLevelTag;

    private Integer linkType;


    /**
     * All four compared fields must be non-null on the receiver, since each one is dereferenced in
     * turn; the && chain stops at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DiscoverLinkInfo linkInfo = (DiscoverLinkInfo) o;
        // Example: two records with locDeviceUuid d1, locPortName eth0, remDeviceUuid d2 and
        // remPortName eth1 are equal even if their IPs or link types differ, while swapping the
        // two ends makes them unequal.
        return locDeviceUuid.equals(linkInfo.locDeviceUuid) &&
                locPortName.equals(linkInfo.locPortName) &&
                remDeviceUuid.equals(linkInfo.remDeviceUuid) &&
                remPortName.equals(linkInfo.remPortName);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields equals compares. Objects.hash
        // tolerates nulls in them.
        return Objects.hash(locDeviceUuid, locPortName, remDeviceUuid, remPortName);
    }

    /**
     * Prints seven fields: both device uuids, both IPs, both port names, and linkType; the record
     * uuid, the port uuids and the tags are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DiscoverLinkInfo{");
        sb.append("locDeviceUuid='").append(locDeviceUuid).append('\'');
        sb.append(", locDeviceIp='").append(locDeviceIp).append('\'');
        sb.append(", locPortName='").append(locPortName).append('\'');
        sb.append(", remDeviceUuid='").append(remDeviceUuid).append('\'');
        sb.append(", remDeviceIp='").append(remDeviceIp).append('\'');
        sb.append(", remPortName='").append(remPortName).append('\'');
        sb.append(", linkType=").append(linkType);
        sb.append('}');
        return sb.toString();
    }

    public String getUuid() {
        return uuid;
    }

    public String getLocDeviceUuid() {
        return locDeviceUuid;
    }

    public String getLocDeviceIp() {
        return locDeviceIp;
    }

    public String getLocPortUuid() {
        return locPortUuid;
    }

    public String getLocPortName() {
        return locPortName;
    }

    public String getRemDeviceUuid() {
        return remDeviceUuid;
    }

    public String getRemDeviceIp() {
        return remDeviceIp;
    }

    public String getRemPortUuid() {
        return remPortUuid;
    }

    public String getRemPortName() {
        return remPortName;
    }

    public String getDeployLevelTag() {
        return deployLevelTag;
    }

    public String getDeviceLevelTag() {
        return deviceLevelTag;
    }

    public Integer getLinkType() {
        return linkType;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public void setLocDeviceUuid(final String locDeviceUuid) {
        this.locDeviceUuid = locDeviceUuid;
    }

    public void setLocDeviceIp(final String locDeviceIp) {
        this.locDeviceIp = locDeviceIp;
    }

    public void setLocPortUuid(final String locPortUuid) {
        this.locPortUuid = locPortUuid;
    }

    public void setLocPortName(final String locPortName) {
        this.locPortName = locPortName;
    }

    public void setRemDeviceUuid(final String remDeviceUuid) {
        this.remDeviceUuid = remDeviceUuid;
    }

    public void setRemDeviceIp(final String remDeviceIp) {
        this.remDeviceIp = remDeviceIp;
    }

    public void setRemPortUuid(final String remPortUuid) {
        this.remPortUuid = remPortUuid;
    }

    public void setRemPortName(final String remPortName) {
        this.remPortName = remPortName;
    }

    public void setDeployLevelTag(final String deployLevelTag) {
        this.deployLevelTag = deployLevelTag;
    }

    public void setDeviceLevelTag(final String deviceLevelTag) {
        this.deviceLevelTag = deviceLevelTag;
    }

    public void setLinkType(final Integer linkType) {
        this.linkType = linkType;
    }

    /**
     * Leaves every field null, so the four identity fields must be set before equals is called on
     * an instance built this way.
     */
    public DiscoverLinkInfo() {
    }

    /**
     * Assigns the twelve arguments in field declaration order; eleven of them are Strings, so two
     * String arguments passed in swapped order still compile.
     */
    public DiscoverLinkInfo(final String uuid, final String locDeviceUuid, final String locDeviceIp, final String locPortUuid, final String locPortName, final String remDeviceUuid, final String remDeviceIp, final String remPortUuid, final String remPortName, final String deployLevelTag, final String deviceLevelTag, final Integer linkType) {
        this.uuid = uuid;
        this.locDeviceUuid = locDeviceUuid;
        this.locDeviceIp = locDeviceIp;
        this.locPortUuid = locPortUuid;
        this.locPortName = locPortName;
        this.remDeviceUuid = remDeviceUuid;
        this.remDeviceIp = remDeviceIp;
        this.remPortUuid = remPortUuid;
        this.remPortName = remPortName;
        this.deployLevelTag = deployLevelTag;
        this.deviceLevelTag = deviceLevelTag;
        this.linkType = linkType;
    }
}
