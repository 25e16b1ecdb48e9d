/*
 * A request object that bundles optional filter values: strings such as category, name, ip, policy
 * and rule names, source and destination content, ports and protocol, plus integer taskId and
 * planId. It extends PageDTO, and Lombok's @Data generates its getters, setters, equals, hashCode
 * and toString.
 */
package com.valnevo.totems.vmsdn.vmware.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "查询条件")
@Data
public class SearchDTO extends PageDTO {

    /**
     * A free-form combined condition kept beside the separate fields; nothing in this class parses
     * it or ties it to them.
     */
    @ApiModelProperty(value = "组合查询条件")
    private String conditional;

    /**
     * 类别
     */
    @ApiModelProperty(value = "类别")
    private String category;

    /**
     * 主题工单
     */
    @ApiModelProperty(value = "主题工单")
    private String theme;

    /**
     * 任务id
     */
    @ApiModelProperty(value = "任务id")
    private Integer taskId;

    /**
     * 虚机名称
     */
    @ApiModelProperty(value = "虚机名称")
    private String name;

    /**
     * 虚机ip
     */
    @ApiModelProperty(value = "虚机ip")
    private String ip;

    /**
     * 路径
     */
    @ApiModelProperty(value = "path")
    private String path;

    /**
     * 计划id
     */
    @ApiModelProperty(value = "计划id")
    private Integer planId;
    /**
     * 策略名称
     */
    @ApiModelProperty(value = "策略名称")
    private String policyName;
    /**
     * 规则名称
     */
    @ApiModelProperty(value = "规则名称")
    private String ruleName;
    /**
     * 策略/规则路径
     */
    @ApiModelProperty(value = "策略/规则路径")
    private String objectPath;

    /**
     * 规则ID
     */
    @ApiModelProperty(value = "规则ID")
    private String objectId;

    /**
     * 源ip/虚机名称
     */
    @ApiModelProperty(value = "源ip/虚机名称")
    private String srcContent;

    /**
     * 目的ip/虚机名称
     */
    @ApiModelProperty(value = "目的ip/虚机名称")
    private String dstContent;

    /**
     * 源端口
     */
    @ApiModelProperty(value = "源端口")
    private String srcPort;

    /**
     * 目的端口
     */
    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    /**
     * 协议
     */
    @ApiModelProperty(value = "协议")
    private String protocol;

    /**
     * 虚机ID
     */
    @ApiModelProperty(value = "虚机ID")
    private String externalId;
}
