/*
 * Holds one LLDP link record of a device, pairing the local switch's MAC, name and port with the
 * remote switch's MAC, name, IP, port and description.
 */
package com.valnevo.totems.business.device.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class shape, so adding or
 * changing fields breaks reading earlier serialized instances.
 */
@Data
public class DeviceLldp implements Serializable {
    private String lldpUuid;

    /**
     * 设备id
     */
    private String deviceUuid;

    /**
     * 本地交换机的mac地址
     */
    private String lldpLocChassisMac;

    /**
     * 本地交换机的设备名称
     */
    private String lldpLocDeviceName;

    /**
     * 本地交换机的端口名称
     */
    private String lldpLocPortName;

    /**
     * 远端交换机的mac地址
     */
    private String lldpRemChassisMac;

    /**
     * 远端交换机的设备名称
     */
    private String lldpRemDeviceName;

    /**
     * 远端交换机的ip
     */
    private String lldpRemDeviceIp;

    /**
     * 远端交换机的端口名称
     */
    private String lldpRemPortName;

    /**
     * 远端设备的描述
     */
    private String lldpRemDeviceDesc;

    /**
     * 采集类型
     */
    private String acquisitionType;
}
