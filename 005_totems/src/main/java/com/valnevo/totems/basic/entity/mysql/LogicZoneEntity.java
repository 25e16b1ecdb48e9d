/*
 * Lombok @Data bean for a logic zone, with its business zone uuid, status byte, version number and
 * sortId.
 */
package com.valnevo.totems.basic.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class LogicZoneEntity {
    private Integer id;
    private String zoneUuid;
    private String zoneName;
    private Date createTime;
    private Date updateTime;
    private String remark;
    private String businessZoneUuid;
    private Byte zoneStatus;
    private Integer version;
    private Integer sortId;
}
