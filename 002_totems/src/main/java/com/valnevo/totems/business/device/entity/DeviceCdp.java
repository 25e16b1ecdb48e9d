package com.valnevo.totems.business.device.entity;

import lombok.Data;

/**
* <p>File:com.valnevo.totems.business.device.entity.DeviceCdp.java</p>
* <p>Package:com.valnevo.totems.business.device.entity</p>
*/
@Data
public class DeviceCdp implements java.io.Serializable {
    
    /**
     * description: id
     */
    private String cdpUuid;
    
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
     * description: cdpCacheAddressType
     */
    private Integer cdpCacheAddressType;
    
    /**
     * description: cdpCacheAddress
     */
    private String cdpCacheAddress;
    /**
     * description: cdpCacheVersion
     */
    private String cdpCacheVersion;
    
    /**
     * description: cdpCacheDeviceId
     */
    private String cdpCacheDeviceId;
    
    /**
     * description: cdpCacheDevicePort, Device端口信息
     */
    private String cdpCacheDevicePort;
    
    /**
     * description: cdpCachePlatform, Device上的平台信息
     */
    private String cdpCachePlatform;

    /**
     * description: acquisitionType
     */
    private String acquisitionType;
}
