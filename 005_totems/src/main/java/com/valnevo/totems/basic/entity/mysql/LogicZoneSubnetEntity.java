/*
 * Carries one subnet row of a logic zone: zone, device and subnet uuids, address, mask length,
 * names, status and IP range.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.io.Serializable;

@Data
public class LogicZoneSubnetEntity implements Serializable {

    private static final long serialVersionUID = 7386648672978809477L;

    private Integer id;
    /*区域uuid**/
    private String zoneUuid;
    /**
     * 设备uuid
     */
    private String deviceUuid;
    /**子网uuid**/
    private String subnetUuid;
    /**网络地址**/
    private String ipAddress;
    /**子网掩码**/
    private String maskLength;
    /*子网名称**/
    private String subnetName;
    /*接口名**/
    private String interfaceName;
    /**子网状态**/
    private Boolean subnetStatus;
    /**设备名称**/
    private String deviceName;
    /**ipRange**/
    private String ipRange;

}
