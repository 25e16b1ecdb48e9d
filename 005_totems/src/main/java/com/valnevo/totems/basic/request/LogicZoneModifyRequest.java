/*
 * Lombok @Data request to modify a logic zone together with its device and subnet lists. Here
 * version arrives as a String, while LogicZoneEntity keeps it as an Integer, so it must be
 * converted before it is copied across.
 */
package com.valnevo.totems.basic.request;

import com.valnevo.totems.basic.entity.mysql.LogicZoneDeviceEntity;
import com.valnevo.totems.basic.entity.mysql.LogicZoneSubnetEntity;
import lombok.Data;

import java.util.*;

@Data
public class LogicZoneModifyRequest {
    private String remark;
    private String zoneName;
    private String businessZoneUuid;
    private List<LogicZoneDeviceEntity> logicZoneDeviceEntityList;
    private List<LogicZoneSubnetEntity> logicZoneSubnetEntityList;
    private Integer sortId;
    private String businessZoneName;
    private String zoneUuid;
    private String version;
}
