/*
 * Maps one path row of a task: endpoints, ports, network ids, direction, service, action and
 * protocol as strings, plus seven int fields holding the enable flag and the status of each stage
 * (path, analysis, advice, check, risk, push). The Integer id and task id can be null, but the int
 * fields cannot.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 路径表
 */
@Data
@ApiModel(value = "sdn_juniper_path_info")
public class SdnPathInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "自增主键")
    private Integer id;

    @ApiModelProperty(value = "任务id")
    private Integer taskId;

    @ApiModelProperty(value = "源地址")
    private String srcIp;

    /**
     * Ports are strings, so nothing here requires a single number or checks a range.
     */
    @ApiModelProperty(value = "源端口")
    private String srcPort;

    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "方向")
    private String direction;

    /**
     * Network ids use the same string form as vnId in SdnMergedRtInfo.
     */
    @ApiModelProperty(value = "源newworkid")
    private String srcVnId;

    @ApiModelProperty(value = "目的newworkid")
    private String dstVnId;

    @ApiModelProperty(value = "服务列表")
    private String service;

    /**
     * The status fields are primitive ints, so a new instance reads 0 for each rather than null,
     * and the shown code gives no meaning to any value.
     */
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
     * The enable flag is an int rather than a boolean, and nothing here limits it to 0 or 1.
     */
    @ApiModelProperty(value = "路径是否启用")
    private int enablePath;

    @ApiModelProperty(value = "动作")
    private String action;

    @ApiModelProperty(value = "协议")
    private String protocol;

}
