/*
 * Describes one policy rule for display, with every field as a plain string: action, protocol,
 * direction, source and destination IP and port, and the log, service and mirror settings.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;

@ApiModel("network列表展示的字段")
@Data
public class PolicyVO implements Serializable {
    @ApiModelProperty("动作")
    private String action;

    @ApiModelProperty("协议")
    private String protocol;

    @ApiModelProperty("源ip")
    private String srcIp;
    /**
     * Ports are held as strings, so this class does no numeric check or conversion on them.
     */
    @ApiModelProperty("源端口")
    private String srcPort;

    @ApiModelProperty("方向")
    private String direction;
    @ApiModelProperty("目的ip")
    private String dstIp;

    @ApiModelProperty("目的端口")
    private String dstPort;

    @ApiModelProperty("log")
    private String log;

    @ApiModelProperty("service")
    private String service;
    @ApiModelProperty("mirror")
    private String mirror;
}
