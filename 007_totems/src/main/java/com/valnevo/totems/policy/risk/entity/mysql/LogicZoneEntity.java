/*
 * Plain data holder for one logical zone row. createTime is a Date while updateTime is a String,
 * so each needs its own formatting and parsing.
 */
package com.valnevo.totems.policy.risk.entity.mysql;

import java.util.Date;

import lombok.Data;

/**
 * A logical security zone (table logic_zone).
 */
@Data
public class LogicZoneEntity {
    private String id;
    private String zoneUuid;
    private String zoneName;
    private Date createTime;
    private String updateTime;
    private String remark;
    private String businessZoneUuid;
    private Byte zoneStatus;
    private String version;
}
