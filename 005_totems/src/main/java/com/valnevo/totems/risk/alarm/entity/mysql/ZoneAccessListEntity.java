package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

import java.util.Date;

/**
 * A zone-access list rule: traffic from the source zone/addresses to the destination zone/addresses
 * with protocol and destination port; ruleType tells the list the rule belongs to.
 */
@Data
public class ZoneAccessListEntity {
    private Integer id;
    private String srcZoneUuid;
    private String srcSubnetUuid;
    private String srcIp;
    private String dstZoneUuid;
    private String dstSubnetUuid;
    private String dstIp;
    private String protocol;
    private String dstPortType;
    private String dstPort;
    private Integer dstPortStart;
    private Integer dstPortEnd;
    private String remark;
    private Integer ruleType;
    private Date createdTime;
    private String createdUser;
    private Date modifiedTime;
    private String modifiedUser;
}
