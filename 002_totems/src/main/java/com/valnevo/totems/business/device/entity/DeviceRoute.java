package com.valnevo.totems.business.device.entity;

import lombok.Data;

/**
 * @Description: 设备路由
 */
@Data
public class DeviceRoute implements java.io.Serializable {
    /**
     * 主键id
     */
    private String routeUuid;

    /**
     * 所属设备
     */
    private String deviceUuid;

    /**
     * route address
     */
    private String dest;

    /**
     * 出接口index,取的是设备上的值
     */
    private Integer ifIndex;

    /**
     * 出接口描述, 取的是设备上的值
     */
    private String ifDescr;

    /**
     * 下一跳
     */
    private String nextHop;

    /**
     * 路由类型，来源于Transmission MIB 和 SNMP MIB
     */
    private Integer type;

    /**
     * 路由协议，来源于Transmission MIB 和 SNMP MIB
     */
    private Integer proto;

    /**
     * 采集类型
     */
    private String acquisitionType;
    
}
