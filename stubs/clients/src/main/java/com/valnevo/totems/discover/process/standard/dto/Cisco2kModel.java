package com.valnevo.totems.discover.process.standard.dto;

import java.io.Serializable;

/**
 * Stands in for the device-discovery plugin SDK (outside code): one Cisco Nexus 2000 fabric extender seen from a Nexus 5000.
 */
public class Cisco2kModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String deviceNumber;
    private String deviceType;
    private String deviecModel;
    private String locDeviceName;
    private String deviceUuid;

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviecModel() {
        return deviecModel;
    }

    public void setDeviecModel(String deviecModel) {
        this.deviecModel = deviecModel;
    }

    public String getLocDeviceName() {
        return locDeviceName;
    }

    public void setLocDeviceName(String locDeviceName) {
        this.locDeviceName = locDeviceName;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    @Override
    public String toString() {
        return "Cisco2kModel{" + "deviceNumber=" + deviceNumber + ", " + "deviceType=" + deviceType + ", " + "deviecModel=" + deviecModel + ", " + "locDeviceName=" + locDeviceName + ", " + "deviceUuid=" + deviceUuid + "}";
    }
}
