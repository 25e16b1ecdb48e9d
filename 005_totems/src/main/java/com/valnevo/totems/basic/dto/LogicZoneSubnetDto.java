/*
 * Describes one link between a zone and a subnet, with an interface address and mask length plus
 * device details; Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.basic.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class LogicZoneSubnetDto implements Serializable {
    /**
     * A fixed version id keeps Java serialization compatible across builds while the field set
     * stays unchanged.
     */
    private static final long serialVersionUID = -1062986516828631100L;
    private Integer id;
    private String zoneUuid;
    private String subnetUuid;
    /**
     * 接口地址
     */
    private String ipAddress;
    /**
     * 接口地址子网掩码长度
     */
    private String maskLength;
    /**
     * 接口名，如eth0
     */
    private String interfaceName;
    /**
     * 子网名称
     */
    private String subnetName;
    /**
     * 子网状态
     */
    private Integer subnetStatus;
    /**
     * 设备类型
     */
    private String deviceType;

    private String vendorName;

    private String deviceUuid;

    private String deviceName;

    private String deviceAlias;

    private String ipType;
    private String ipRange;
}
