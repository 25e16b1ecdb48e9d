/*
 * Carries one discovered link between a local device port and a remote device port, with optional
 * IP and chassis identifiers on each side and a link type code. It is filled either through the
 * six-argument constructor or through the no-argument constructor plus setters. Equality and
 * hashing depend only on the two device uuids and two port names, so collections treat records of
 * the same directed port pair as duplicates whatever their uuid, addresses or link type.
 */
package com.valnevo.totems.business.link.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

@ApiModel(value = "链路信息")
public class DiscoverLinkInfoDTO implements Serializable {

    /**
     * Record identifier; it is not part of equals or hashCode, so two records with different uuids
     * can still be equal.
     */
    private String uuid;

    /**
     * 本端设备uuid
     */
    @ApiModelProperty(value = "本端设备uuid")
    private String locDeviceUuid;

    /**
     * 本端设备Ip
     */
    private String locDeviceIp;
    private String locChassisId;

    /**
     * 本端端口名称
     */
    @ApiModelProperty(value = "本端端口名称")
    private String locPortName;
    /**
     * 远端设备uuid
     */
    @ApiModelProperty(value = "远端设备uuid")
    private String remDeviceUuid;
    /**
     * 远端设备Ip
     */
    private String remDeviceIp;
    private String remChassisId;

    /**
     * 远端端口名称
     */
    @ApiModelProperty(value = "远端端口名称")
    private String remPortName;
    /**
     * 链路类别
     */
    @ApiModelProperty(value = "链路类别", example = "1.lldp  2.cdp  3.route-t  4.mac-t  5.manual")
    private Integer  linkType;

    /**
     * Leaves locDeviceIp, locChassisId, remDeviceIp and remChassisId null; they must be set
     * afterwards if needed.
     */
    public DiscoverLinkInfoDTO(String uuid, String locDeviceUuid, String locPortName, String remDeviceUuid, String remPortName, Integer linkType){
        this.uuid = uuid;
        this.locDeviceUuid = locDeviceUuid;
        this.locPortName = locPortName;
        this.remDeviceUuid = remDeviceUuid;
        this.remPortName = remPortName;
        this.linkType = linkType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;
        DiscoverLinkInfoDTO that = (DiscoverLinkInfoDTO) o;
        // Direction matters: a link from device A port 1 to device B port 2 is not equal to the
        // record with A and B swapped, since each side is compared only with the same side; two
        // null fields count as equal.
        return Objects.equals(this.locDeviceUuid, that.locDeviceUuid) &&
                Objects.equals(this.locPortName, that.locPortName) &&
                Objects.equals(this.remDeviceUuid, that.remDeviceUuid) &&
                Objects.equals(this.remPortName, that.remPortName);
    }


    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal records share a hash;
        // changing one of these fields after insertion into a hash set or map leaves the entry
        // under its old hash.
        return Objects.hash(locDeviceUuid, locPortName, remDeviceUuid, remPortName);
    }

    public DiscoverLinkInfoDTO() {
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

    public String getLocChassisId() {
        return locChassisId;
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

    public String getRemChassisId() {
        return remChassisId;
    }

    public String getRemPortName() {
        return remPortName;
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

    public void setLocChassisId(final String locChassisId) {
        this.locChassisId = locChassisId;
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

    public void setRemChassisId(final String remChassisId) {
        this.remChassisId = remChassisId;
    }

    public void setRemPortName(final String remPortName) {
        this.remPortName = remPortName;
    }

    public void setLinkType(final Integer linkType) {
        this.linkType = linkType;
    }

    /**
     * Prints all ten fields, IPs and chassis ids included, unlike equals.
     */
    public String toString() {
        return "DiscoverLinkInfoDTO(uuid=" + this.getUuid() + ", locDeviceUuid=" + this.getLocDeviceUuid() + ", locDeviceIp=" + this.getLocDeviceIp() + ", locChassisId=" + this.getLocChassisId() + ", locPortName=" + this.getLocPortName() + ", remDeviceUuid=" + this.getRemDeviceUuid() + ", remDeviceIp=" + this.getRemDeviceIp() + ", remChassisId=" + this.getRemChassisId() + ", remPortName=" + this.getRemPortName() + ", linkType=" + this.getLinkType() + ")";
    }
}
