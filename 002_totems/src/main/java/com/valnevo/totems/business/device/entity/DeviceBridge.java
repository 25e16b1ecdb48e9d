package com.valnevo.totems.business.device.entity;

import lombok.Data;

/**
* <p>File:com.valnevo.totems.business.device.entity.DeviceBridge.java</p>
* <p>Package:com.valnevo.totems.business.device.entity</p>
*/
@Data
public class DeviceBridge implements java.io.Serializable {
    
    /**
     * description: id
     */
    private String bridgeUuid;
    
    /**
     * description: device uuid
     */
    private String deviceUuid;
    
    /**
     * description: 获取网元设备端口列表 接口获取
     */
    private Integer ifIndex;
    
    /**
     * description: 获取网元设备端口列表 接口获取
     */
    private String ifDescr;
    
    /**
     * description: basePort
     */
    private Integer basePort;
    
    /**
     * description: fdbAddress
     */
    private String fdbAddress;
    
    /**
     * description: 查表状态
     */
    private Integer fdbStatus;

    /**
     * description: acquisitionType
     */
    private String acquisitionType;
}
