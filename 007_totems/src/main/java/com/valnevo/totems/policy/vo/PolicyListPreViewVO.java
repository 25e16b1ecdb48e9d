/*
 * Carries one device's identity and collection time together with per-kind counts of its policies,
 * routes and objects for the policy-list report overview. PolicyViewVO inherits every field, so a
 * field added here also shows up in the policy overview rows.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * The overview row of a device's policy-list report: the device and its policy and object counts.
 */
@Data
@ApiModel("策略列表报表总览")
public class PolicyListPreViewVO {
    @ApiModelProperty("设备类型")
    private String type;
    @ApiModelProperty("设备管理IP")
    private String ip;
    @ApiModelProperty("设备名称")
    private String deviceName;
    @ApiModelProperty("品牌")
    private String vendor;
    @ApiModelProperty("型号")
    private String modelNumber;
    /**
     * The collection time is kept as a String, so its format is whatever the producer writes.
     */
    @ApiModelProperty("采集时间")
    private String time;
    @ApiModelProperty("安全策略数")
    private Integer safetyPolicyTotal;
    @ApiModelProperty("NAT策略数")
    private Integer natPolicyTotal;
    @ApiModelProperty("ACL策略数")
    private Integer aclPolicyTotal;
    @ApiModelProperty("策略路由数")
    private Integer policyRoutingTotal;
    @ApiModelProperty("静态路由数")
    private Integer staticPolicyTotal;
    @ApiModelProperty("路由表数")
    private Integer routingTableTotal;
    /**
     * totalPolicy and totalObj are set on their own; nothing in this class keeps them equal to the
     * sum of the counts around them.
     */
    @ApiModelProperty("策略总数")
    private Integer totalPolicy;
    @ApiModelProperty("地址对象数")
    private Integer netWorkObjTotal;
    @ApiModelProperty("地址组对象数")
    private Integer netWorkGroupObjTotal;
    @ApiModelProperty("服务对象数")
    private Integer serviceObjTotal;
    @ApiModelProperty("服务组对象数")
    private Integer serviceGroupObjTotal;
    @ApiModelProperty("时间对象数")
    private Integer timeObjTotal;
    @ApiModelProperty("对象总数")
    private Integer totalObj;
}
