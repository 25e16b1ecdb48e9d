package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one MAC forwarding (bridge) row.
 */
public class MacAddrModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer ifIndex;
    private String ifDescr;
    private Integer basePort;
    private String fdbAddress;
    private Integer fdbStatus;
    private String acquisitionType;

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

    public Integer getBasePort() {
        return basePort;
    }

    public void setBasePort(Integer basePort) {
        this.basePort = basePort;
    }

    public String getFdbAddress() {
        return fdbAddress;
    }

    public void setFdbAddress(String fdbAddress) {
        this.fdbAddress = fdbAddress;
    }

    public Integer getFdbStatus() {
        return fdbStatus;
    }

    public void setFdbStatus(Integer fdbStatus) {
        this.fdbStatus = fdbStatus;
    }

    public String getAcquisitionType() {
        return acquisitionType;
    }

    public void setAcquisitionType(String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }

    @Override
    public String toString() {
        return "MacAddrModel{" + "ifIndex=" + ifIndex + ", " + "ifDescr=" + ifDescr + ", " + "basePort=" + basePort + ", " + "fdbAddress=" + fdbAddress + ", " + "fdbStatus=" + fdbStatus + ", " + "acquisitionType=" + acquisitionType + "}";
    }
}
