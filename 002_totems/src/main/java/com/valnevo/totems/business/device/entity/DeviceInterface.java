/*
 * Holds one network interface record of a device, tied to its device by deviceUuid; Lombok @Data
 * generates getters, setters, equals, hashCode and toString from every field. MTU, speed,
 * last-change time and the byte and packet counters are kept as strings, while the index and
 * current status are Integers.
 */
package com.valnevo.totems.business.device.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 设备接口表
 */
@Data
public class DeviceInterface implements Serializable {

    /**
     * Fixed so that the serialized form stays compatible across recompiles; changing it makes
     * earlier serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 7899718186823741370L;

    /**
     * 	接口UUID
     */
    private String interfaceUuid;

    /**
     * 	设备编号
     */
    private String deviceUuid;

    /**
     * 	接口在本设备内唯一的数字
     */
    private Integer ifIndex;

    /**
     * 	接口的文本描述
     */
    private String ifDescr;

    /**
     * 	IP地址
     */
    private String ipAddress;

    /**
     * 	子网掩码
     */
    private String ipNetMask;

    /**
     * 	接口类型
     */
    private String ifType;

    /**
     * 	接口MTU值
     */
    private String ifMtu;

    /**
     * 	接口速率
     */
    private String ifSpeed;

    /**
     * 	端口硬件地址(MAC)
     */
    private String ifPhysAddress;

    /**
     * 	接口当前状态
     */
    private Integer ifOperStatus;

    /**
     * 	接口状态上次变更的时间
     */
    private String ifLastChange;

    /**
     * 	接口上接收到的字节数
     */
    private String ifInOctets;

    /**
     * 	接口上接收到的单播包
     */
    private String ifInUcastPkts;

    /**
     * 	接口上传输的字节数
     */
    private String ifOutOctets;

    /**
     * 	接口上传输的单播包
     */
    private String ifOutUcastPkts;

    /**
     * 	IP地址所在的网段
     */
    private String ipSegment;
}
