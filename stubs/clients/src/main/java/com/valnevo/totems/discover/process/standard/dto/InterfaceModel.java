package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one interface row.
 */
public class InterfaceModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer ifIndex;
    private String interfaceName;
    private String ifDescr;
    private String ipAddress;
    private String ipNetMask;
    private String ifType;
    private String ifMtu;
    private String ifSpeed;
    private String ifPhysAddress;
    private Integer ifOperStatus;
    private String ifLastChange;
    private String ifInOctets;
    private String ifInUcastPkts;
    private String ifOutOctets;
    private String ifOutUcastPkts;

    public Integer getIfIndex() {
        return ifIndex;
    }

    public void setIfIndex(Integer ifIndex) {
        this.ifIndex = ifIndex;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getIfDescr() {
        return ifDescr;
    }

    public void setIfDescr(String ifDescr) {
        this.ifDescr = ifDescr;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getIpNetMask() {
        return ipNetMask;
    }

    public void setIpNetMask(String ipNetMask) {
        this.ipNetMask = ipNetMask;
    }

    public String getIfType() {
        return ifType;
    }

    public void setIfType(String ifType) {
        this.ifType = ifType;
    }

    public String getIfMtu() {
        return ifMtu;
    }

    public void setIfMtu(String ifMtu) {
        this.ifMtu = ifMtu;
    }

    public String getIfSpeed() {
        return ifSpeed;
    }

    public void setIfSpeed(String ifSpeed) {
        this.ifSpeed = ifSpeed;
    }

    public String getIfPhysAddress() {
        return ifPhysAddress;
    }

    public void setIfPhysAddress(String ifPhysAddress) {
        this.ifPhysAddress = ifPhysAddress;
    }

    public Integer getIfOperStatus() {
        return ifOperStatus;
    }

    public void setIfOperStatus(Integer ifOperStatus) {
        this.ifOperStatus = ifOperStatus;
    }

    public String getIfLastChange() {
        return ifLastChange;
    }

    public void setIfLastChange(String ifLastChange) {
        this.ifLastChange = ifLastChange;
    }

    public String getIfInOctets() {
        return ifInOctets;
    }

    public void setIfInOctets(String ifInOctets) {
        this.ifInOctets = ifInOctets;
    }

    public String getIfInUcastPkts() {
        return ifInUcastPkts;
    }

    public void setIfInUcastPkts(String ifInUcastPkts) {
        this.ifInUcastPkts = ifInUcastPkts;
    }

    public String getIfOutOctets() {
        return ifOutOctets;
    }

    public void setIfOutOctets(String ifOutOctets) {
        this.ifOutOctets = ifOutOctets;
    }

    public String getIfOutUcastPkts() {
        return ifOutUcastPkts;
    }

    public void setIfOutUcastPkts(String ifOutUcastPkts) {
        this.ifOutUcastPkts = ifOutUcastPkts;
    }

    @Override
    public String toString() {
        return "InterfaceModel{" + "ifIndex=" + ifIndex + ", " + "interfaceName=" + interfaceName + ", " + "ifDescr=" + ifDescr + ", " + "ipAddress=" + ipAddress + ", " + "ipNetMask=" + ipNetMask + ", " + "ifType=" + ifType + ", " + "ifMtu=" + ifMtu + ", " + "ifSpeed=" + ifSpeed + ", " + "ifPhysAddress=" + ifPhysAddress + ", " + "ifOperStatus=" + ifOperStatus + ", " + "ifLastChange=" + ifLastChange + ", " + "ifInOctets=" + ifInOctets + ", " + "ifInUcastPkts=" + ifInUcastPkts + ", " + "ifOutOctets=" + ifOutOctets + ", " + "ifOutUcastPkts=" + ifOutUcastPkts + "}";
    }
}
