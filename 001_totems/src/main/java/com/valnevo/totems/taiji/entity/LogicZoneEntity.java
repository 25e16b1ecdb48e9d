/*
 * Row of logic_zone: a named logical security zone identified by zoneUuid, with its status,
 * version, sort order and the business zone it belongs to.
 */
package com.valnevo.totems.taiji.entity;

import java.util.Date;

import lombok.Data;

/**
 * A logical security zone (table logic_zone).
 */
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
