/*
 * Lombok @Data bean tying a device, given by uuid, name, alias, type and vendor, to the logic zone
 * named by zoneUuid.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class LogicZoneDeviceEntity {
    private String deviceType;
    private String vendorName;
    private String deviceUuid;
    private String deviceName;
    private String uuid;
    private String deviceAlias;
    private String zoneUuid;
}
