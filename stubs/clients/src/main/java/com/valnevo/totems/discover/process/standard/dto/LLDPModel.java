package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one LLDP neighbour row parsed by a device plugin or read by SNMP.
 */
public class LLDPModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lldpLocChassisMac;
    private String lldpLocDeviceName;
    private String lldpLocPortName;
    private String lldpRemChassisMac;
    private String lldpRemDeviceName;
    private String lldpRemDeviceIp;
    private String lldpRemPortName;
    private String lldpRemDeviceDesc;
    private String acquisitionType;

    public String getLldpLocChassisMac() {
        return lldpLocChassisMac;
    }

    public void setLldpLocChassisMac(String lldpLocChassisMac) {
        this.lldpLocChassisMac = lldpLocChassisMac;
    }

    public String getLldpLocDeviceName() {
        return lldpLocDeviceName;
    }

    public void setLldpLocDeviceName(String lldpLocDeviceName) {
        this.lldpLocDeviceName = lldpLocDeviceName;
    }

    public String getLldpLocPortName() {
        return lldpLocPortName;
    }

    public void setLldpLocPortName(String lldpLocPortName) {
        this.lldpLocPortName = lldpLocPortName;
    }

    public String getLldpRemChassisMac() {
        return lldpRemChassisMac;
    }

    public void setLldpRemChassisMac(String lldpRemChassisMac) {
        this.lldpRemChassisMac = lldpRemChassisMac;
    }

    public String getLldpRemDeviceName() {
        return lldpRemDeviceName;
    }

    public void setLldpRemDeviceName(String lldpRemDeviceName) {
        this.lldpRemDeviceName = lldpRemDeviceName;
    }

    public String getLldpRemDeviceIp() {
        return lldpRemDeviceIp;
    }

    public void setLldpRemDeviceIp(String lldpRemDeviceIp) {
        this.lldpRemDeviceIp = lldpRemDeviceIp;
    }

    public String getLldpRemPortName() {
        return lldpRemPortName;
    }

    public void setLldpRemPortName(String lldpRemPortName) {
        this.lldpRemPortName = lldpRemPortName;
    }

    public String getLldpRemDeviceDesc() {
        return lldpRemDeviceDesc;
    }

    public void setLldpRemDeviceDesc(String lldpRemDeviceDesc) {
        this.lldpRemDeviceDesc = lldpRemDeviceDesc;
    }

    public String getAcquisitionType() {
        return acquisitionType;
    }

    public void setAcquisitionType(String acquisitionType) {
        this.acquisitionType = acquisitionType;
    }

    @Override
    public String toString() {
        return "LLDPModel{" + "lldpLocChassisMac=" + lldpLocChassisMac + ", " + "lldpLocDeviceName=" + lldpLocDeviceName + ", " + "lldpLocPortName=" + lldpLocPortName + ", " + "lldpRemChassisMac=" + lldpRemChassisMac + ", " + "lldpRemDeviceName=" + lldpRemDeviceName + ", " + "lldpRemDeviceIp=" + lldpRemDeviceIp + ", " + "lldpRemPortName=" + lldpRemPortName + ", " + "lldpRemDeviceDesc=" + lldpRemDeviceDesc + ", " + "acquisitionType=" + acquisitionType + "}";
    }
}
