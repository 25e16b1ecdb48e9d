package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one ARP row.
 */
public class ARPModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer ifIndex;
    private String ifDescr;
    private String physAddress;
    private String ipAddress;
    private String type;

    public ARPModel() {
    }

    public ARPModel(Integer ifIndex, String ifDescr, String physAddress, String ipAddress, String type) {
        this.ifIndex = ifIndex;
        this.ifDescr = ifDescr;
        this.physAddress = physAddress;
        this.ipAddress = ipAddress;
        this.type = type;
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

    public String getPhysAddress() {
        return physAddress;
    }

    public void setPhysAddress(String physAddress) {
        this.physAddress = physAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ARPModel{" + "ifIndex=" + ifIndex + ", " + "ifDescr=" + ifDescr + ", " + "physAddress=" + physAddress + ", " + "ipAddress=" + ipAddress + ", " + "type=" + type + "}";
    }
}
