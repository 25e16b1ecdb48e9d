package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one CDP neighbour row.
 */
public class CdpModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer ifIndex;
    private String ifDescr;
    private Integer cdpCacheAddressType;
    private String cdpCacheAddress;
    private String cdpCacheVersion;
    private String cdpCacheDeviceId;
    private String cdpCacheDevicePort;
    private String cdpCachePlatform;
    private String acquisitionType;
    private String locInterfaceName;

    public CdpModel() {
    }

    public CdpModel(Integer ifIndex, String ifDescr, Integer cdpCacheAddressType, String cdpCacheAddress, String cdpCacheVersion, String cdpCacheDeviceId, String cdpCacheDevicePort, String cdpCachePlatform, String acquisitionType) {
        this.ifIndex = ifIndex;
        this.ifDescr = ifDescr;
        this.cdpCacheAddressType = cdpCacheAddressType;
        this.cdpCacheAddress = cdpCacheAddress;
        this.cdpCacheVersion = cdpCacheVersion;
        this.cdpCacheDeviceId = cdpCacheDeviceId;
        this.cdpCacheDevicePort = cdpCacheDevicePort;
        this.cdpCachePlatform = cdpCachePlatform;
        this.acquisitionType = acquisitionType;
    }

    public Integer getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(Integer ifIndex) {
        this.ifIndex = ifIndex;
    }

    public String getIfDescr() {
        return ifDescr;
    }

    public void setIfDescr(String ifDescr) {
        this.ifDescr = ifDescr;
    }

    public Integer getCdpCacheAddressType() {
        return cdpCacheAddressType;
    }

    public void setCdpCacheAddressType(Integer cdpCacheAddressType) {
        this.cdpCacheAddressType = cdpCacheAddressType;
    }

    public String getCdpCacheAddress() {
        return cdpCacheAddress;
    }

    public void setCdpCacheAddress(String cdpCacheAddress) {
        this.cdpCacheAddress = cdpCacheAddress;
    }

    public String getCdpCacheVersion() {
        return cdpCacheVersion;
    }

    public void setCdpCacheVersion(String cdpCacheVersion) {
        this.cdpCacheVersion = cdpCacheVersion;
    }

    public String getCdpCacheDeviceId() {
        return cdpCacheDeviceId;
    }

    public void setCdpCacheDeviceId(String cdpCacheDeviceId) {
        this.cdpCacheDeviceId = cdpCacheDeviceId;
    }

    public String getCdpCacheDevicePort() {
        return cdpCacheDevicePort;
    }

    public void setCdpCacheDevicePort(String cdpCacheDevicePort) {
        this.cdpCacheDevicePort = cdpCacheDevicePort;
    }

    public String getCdpCachePlatform() {
        return cdpCachePlatform;
    }

    public void setCdpCachePlatform(String cdpCachePlatform) {
        this.cdpCachePlatform = cdpCachePlatform;
    }

    public String getAcquisitionType() {
        return acquisitionType;
    }

    public void setAcquisitionType(String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }

    public String getLocInterfaceName() {
        return locInterfaceName;
    }

    public void setLocInterfaceName(String locInterfaceName) {
        this.locInterfaceName = locInterfaceName;
    }

    @Override
    public String toString() {
        return "CdpModel{" + "ifIndex=" + ifIndex + ", " + "ifDescr=" + ifDescr + ", " + "cdpCacheAddressType=" + cdpCacheAddressType + ", " + "cdpCacheAddress=" + cdpCacheAddress + ", " + "cdpCacheVersion=" + cdpCacheVersion + ", " + "cdpCacheDeviceId=" + cdpCacheDeviceId + ", " + "cdpCacheDevicePort=" + cdpCacheDevicePort + ", " + "cdpCachePlatform=" + cdpCachePlatform + ", " + "acquisitionType=" + acquisitionType + ", " + "locInterfaceName=" + locInterfaceName + "}";
    }
}
