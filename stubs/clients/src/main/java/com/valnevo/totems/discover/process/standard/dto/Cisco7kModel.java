package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one VDC of a Cisco Nexus 7000.
 */
public class Cisco7kModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String vdcName;

    public String getVdcName() {
        return vdcName;
    }

    public void setVdcName(String vdcName) {
        this.vdcName = vdcName;
    }

    @Override
    public String toString() {
        return "Cisco7kModel{" + "vdcName=" + vdcName + "}";
    }
}
