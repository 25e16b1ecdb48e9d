/*
 * Serializable data holder for one alarm raised against a device: its ids, title and details,
 * numeric level, status, type and source codes, occurrence and clearing times with the clearing
 * user, and the interface plus the peer device's IP and MAC. Lombok @Data generates getters,
 * setters, equals, hashCode and toString, and there is no validation, so any field may be null.
 */
package com.valnevo.totems.business.device.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * Alarm Model
 */
@Data
public class Alarm implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized Alarm data fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1170985892654250854L;

    /**
     * alarmUuid
     */
    private String alarmUuid;

    /**
     * deviceUuid
     */
    private String deviceUuid;

    /**
     * title
     */
    private String title;

    /**
     * alarmDetails
     */
    private String alarmDetails;

    /**
     * level
     */
    private Integer level;

    /**
     * occurTime
     */
    private Date occurTime;

    /**
     * clearTime
     */
    private Date clearTime;

    /**
     * clearUser
     */
    private String clearUser;

    /**
     * activeStatus
     */
    private Integer activeStatus;

    /**
     * type
     */
    private Integer type;

    /**
     * discoverLinkInfo
     */
    private String discoverLinkInfo;

    /**
     * sourceType
     */
    private Integer sourceType;

    /**
     * deviceInterface
     */
    private String deviceInterface;

    /**
     * 对端设备IP
     */
    private String remDeviceIp;

    /**
     * 对端设备MAC地址
     */
    private String remDeviceChassisMac;
}
