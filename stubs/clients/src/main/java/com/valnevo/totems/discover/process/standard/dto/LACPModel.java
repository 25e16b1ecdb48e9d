package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one aggregated (port-channel) port with its member ports and its LACP neighbour.
 */
public class LACPModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String polymerizationPort;
    private String vlanName;
    private String lacpLocPortName;
    private String lacpRemDeviceName;
    private String lacpRemPortName;
    private List<InterfaceModel> physicalPortList;

    public String getPolymerizationPort() {
        return polymerizationPort;
    }

    public void setPolymerizationPort(String polymerizationPort) {
        this.polymerizationPort = polymerizationPort;
    }

    public String getVlanName() {
        return vlanName;
    }

    public void setVlanName(String vlanName) {
        this.vlanName = vlanName;
    }

    public String getLacpLocPortName() {
        return lacpLocPortName;
    }

    public void setLacpLocPortName(String lacpLocPortName) {
        this.lacpLocPortName = lacpLocPortName;
    }

    public String getLacpRemDeviceName() {
        return lacpRemDeviceName;
    }

    public void setLacpRemDeviceName(String lacpRemDeviceName) {
        this.lacpRemDeviceName = lacpRemDeviceName;
    }

    public String getLacpRemPortName() {
        return lacpRemPortName;
    }

    public void setLacpRemPortName(String lacpRemPortName) {
        this.lacpRemPortName = lacpRemPortName;
    }

    public List<InterfaceModel> getPhysicalPortList() {
        return physicalPortList;
    }

    public void setPhysicalPortList(List<InterfaceModel> physicalPortList) {
        this.physicalPortList = physicalPortList;
    }

    @Override
    public String toString() {
        return "LACPModel{" + "polymerizationPort=" + polymerizationPort + ", " + "vlanName=" + vlanName + ", " + "lacpLocPortName=" + lacpLocPortName + ", " + "lacpRemDeviceName=" + lacpRemDeviceName + ", " + "lacpRemPortName=" + lacpRemPortName + ", " + "physicalPortList=" + physicalPortList + "}";
    }
}
