/*
 * Holds one source-to-destination allow rule: source and destination zone, subnet, address and
 * numeric address range, destination port type, list and range, protocol and remark, plus creation
 * and modification audit fields.
 */
package com.valnevo.totems.risk.alarm.entity.mysql;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Lombok generates accessors, equals, hashCode, toString, a builder, a no-argument constructor and
 * an all-field constructor whose parameters follow field declaration order, so reordering fields
 * changes that constructor's signature.
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
@ToString
public class RiskZoneAccessListAllEntity implements Serializable {
    private Integer id;
    /**
     * 源zone_uuid
     */
    private String srcZoneUuid;
    /**
     * 源子网uuid
     */
    private String srcSubnetUuid;
    /**
     * 源ip地址
     */
    private String srcIp;
    /**
     * 源ip起点
     */
    private Long srcIpStart;
    /**
     * 源ip终点
     */
    private Long srcIpEnd;
    /**
     * 目的zone_uuid
     */
    private String dstZoneUuid;
    /**
     * 目的子网uuid
     */
    private String dstSubnetUuid;
    /**
     * 目的ip地址
     */
    private String dstIp;
    /**
     * 目的ip起点
     */
    private Long dstIpStart;
    /**
     * 目的ip终点
     */
    private Long dstIpEnd;
    /**
     * 目的端口类型
     */
    private String dstPortType;
    /**
     * 目的端口列表
     */
    private String dstPort;
    /**
     * 目的端口范围起点
     */
    private Integer dstPortStart;
    /**
     * 目的端口范围终点
     */
    private Integer dstPortEnd;
    /**
     * 协议类型
     */
    private String protocol;

    /**
     * 放行规则的备注
     */
    private String remark;


    private Date createdTime;   //创建时间
    private String createdUser; //创建用户
    private Date modifiedTime;  //修改时间
    private String modifiedUser;//修改用户
    /**
     * Unlike the wrapper-typed fields, this primitive int defaults to 0 rather than null when
     * unset, including after the no-argument constructor or a builder call that omits it.
     */
    private int ruleType;//规则类型

}
