/*
 * A mutable bean with a no-argument constructor and setters, so fields can be filled one at a
 * time, or all at once through the three-argument constructor.
 */
package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * One row of the SNMP ipAddrTable.
 */
public class IpAddrModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Dotted IPv4 text, kept as a string rather than a number.
     */
    private String ipAdEntAddr;
    /**
     * Boxed Integer, so a missing interface index can stay null.
     */
    private Integer ipAdEntIfIndex;
    private String ipAdEntNetMask;

    public IpAddrModel() {
    }

    public IpAddrModel(String ipAdEntAddr, Integer ipAdEntIfIndex, String ipAdEntNetMask) {
        this.ipAdEntAddr = ipAdEntAddr;
        this.ipAdEntIfIndex = ipAdEntIfIndex;
        this.ipAdEntNetMask = ipAdEntNetMask;
    }

    public String getIpAdEntAddr() {
        return ipAdEntAddr;
    }

    public void setIpAdEntAddr(String ipAdEntAddr) {
        this.ipAdEntAddr = ipAdEntAddr;
    }

    public Integer getIpAdEntIfIndex() {
        return ipAdEntIfIndex;
    }

    public void setIpAdEntIfIndex(Integer ipAdEntIfIndex) {
        this.ipAdEntIfIndex = ipAdEntIfIndex;
    }

    public String getIpAdEntNetMask() {
        return ipAdEntNetMask;
    }

    public void setIpAdEntNetMask(String ipAdEntNetMask) {
        this.ipAdEntNetMask = ipAdEntNetMask;
    }

    @Override
    public String toString() {
        // Fields that are null print as the text null.
        return "IpAddrModel{" + "ipAdEntAddr=" + ipAdEntAddr + ", " + "ipAdEntIfIndex=" + ipAdEntIfIndex + ", " + "ipAdEntNetMask=" + ipAdEntNetMask + "}";
    }
}
