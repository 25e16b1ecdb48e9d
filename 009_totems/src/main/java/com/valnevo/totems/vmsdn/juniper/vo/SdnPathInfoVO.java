/*
 * Describes one network path of a task for API responses: source and destination addresses, ports
 * and network ids, service, protocol and action as strings, per-stage int status codes, an enable
 * flag, and both endpoint SdnJuniperNetwork objects. Lombok generates accessors, toString, equals
 * and hashCode over the instance fields, so the nested network objects take part in equality and
 * printing.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import com.valnevo.totems.vmsdn.juniper.entity.mongo.SdnJuniperNetwork;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * networkPathInfo 实体类
 *
 */
@Getter
@Setter
@ToString
@ApiModel(value = "networkPathInfo展示的字段")
@EqualsAndHashCode
public class SdnPathInfoVO {
    /**
     * Static, so Lombok's equals, hashCode and toString skip it.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "自增主键")
    private Integer id;

    @ApiModelProperty(value = "任务id")
    private Integer taskId;

    @ApiModelProperty(value = "源地址")
    private String srcIp;

    @ApiModelProperty(value = "源端口")
    private String srcPort;

    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "方向")
    private String direction;

    @ApiModelProperty(value = "源newworkid")
    private String srcVnId;

    @ApiModelProperty(value = "目的newworkid")
    private String dstVnId;

    @ApiModelProperty(value = "服务列表")
    private String service;

    @ApiModelProperty(value = "路径状态")
    private int pathStatus;

    @ApiModelProperty(value = "路径分析状态")
    private int analyzeStatus;

    @ApiModelProperty(value = "生成建议策略状态")
    private int adviceStatus;

    @ApiModelProperty(value = "策略检查状态")
    private int checkStatus;

    @ApiModelProperty(value = "风险分析状态")
    private int riskStatus;

    @ApiModelProperty(value = "下发状态")
    private int pushStatus;

    /**
     * Kept as int, so an unset flag reads 0.
     */
    @ApiModelProperty(value = "路径是否启用")
    private int enablePath;

    @ApiModelProperty(value = "动作")
    private String action;

    @ApiModelProperty(value = "协议")
    private String protocol;

    /**
     * Holds the whole network object, not just its id as srcVnId does; because it is part of
     * equals, two VOs match only if these nested objects are equal by their own equals.
     */
    @ApiModelProperty(value = "源network")
    private SdnJuniperNetwork srcSdnJuniperNetwork;

    @ApiModelProperty(value = "目的地址")
    private SdnJuniperNetwork dstSdnJuniperNetwork;


}
