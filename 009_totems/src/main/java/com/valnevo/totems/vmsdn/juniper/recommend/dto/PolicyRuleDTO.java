/*
 * Carries one policy rule as plain data; Lombok @Data generates its getters, setters, equals,
 * hashCode and toString, and each Swagger annotation gives the field its label in generated API
 * docs.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class PolicyRuleDTO {
    @ApiModelProperty(value = "主键")
    private Integer id;

    @ApiModelProperty(value = "动作")
    private String action;

    @ApiModelProperty(value = "协议")
    private String protocol;

    @ApiModelProperty(value = "源ip")
    private String srcIp;

    /**
     * Ports are kept as String, so nothing in this class parses or range-checks them.
     */
    @ApiModelProperty(value = "源端口")
    private String srcPort;

    @ApiModelProperty(value = "方向")
    private String direction;

    @ApiModelProperty(value = "目的ip")
    private String dstIp;

    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "log")
    private String log;

    @ApiModelProperty(value = "service")
    private String service;

    @ApiModelProperty(value = "mirror")
    private String mirror;

}
