/*
 * Carries the filters for a zone access list query as a serializable bean: source and destination
 * zone, address, protocol, port, remark and rule type, plus paging. Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 区域访问列表查询条件
 */
@Data
public class RiskZoneAccessListAllSearchDTO implements Serializable {

    @ApiModelProperty(value = "源域UUID")
    private String srcZoneUuid;

    @ApiModelProperty(value = "目的域UUID")
    private String dstZoneUuid;

    @ApiModelProperty(value = "源地址")
    private String srcIp;

    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    @ApiModelProperty(value = "协议")
    private String protocol;

    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "备注")
    private String remark;

    /**
     * Page and limit are primitive ints, so a request that omits them reads as 0 rather than null.
     */
    @ApiModelProperty(value = "页数")
    private int page;

    @ApiModelProperty(value = "每页条数")
    private int limit;

    @ApiModelProperty(value = "规则类型（0白名单，1黑名单)")
    private Integer ruleType;
}
