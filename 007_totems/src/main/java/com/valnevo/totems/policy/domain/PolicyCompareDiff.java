/*
 * Holds one per-policy comparison row: a task id, a master and a slave device uuid, and the
 * policy's rule fields (domains, IPs, service, time, action, enabled flag). Lombok @Data generates
 * getters, setters, equals, hashCode and toString from every field. The Swagger annotations only
 * describe fields for API documentation.
 */
package com.valnevo.totems.policy.domain;

import com.alibaba.fastjson.JSONObject;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.io.Serializable;

/**
 * 对应表 policy_compare_diff
 */
@Data
@ApiModel(value = "policy_compare_diff")
public class PolicyCompareDiff implements Serializable {
    /**
     * The UID is fixed explicitly, so serialized instances don't depend on a compiler-computed
     * value that changes when fields are added.
     */
    private static final long serialVersionUID = 1L;
    @ApiModelProperty(value = "id")
    private Integer id;
    @ApiModelProperty(value = "任务id")
    private Integer taskId;
    @ApiModelProperty(value = "源设备uuid")
    private String masterDeviceUuid;
    @ApiModelProperty(value = "备份设备uuid")
    private String slaveDeviceUuid;
    @ApiModelProperty(value = "策略uuid")
    private String policyUuid;
    @ApiModelProperty(value = "策略id")
    private String policyId;
    @ApiModelProperty(value = "策略类型")
    private String policyType;
    @ApiModelProperty(value = "策略名称")
    private String policyName;
    @ApiModelProperty(value = "变更类型")
    private String optType;
    /**
     * The line number is kept as a String, so sorting by it is textual: "10" sorts before "9".
     */
    @ApiModelProperty(value = "行号")
    private String lineNum;
    @ApiModelProperty(value = "源域")
    private String srcDomain;
    @ApiModelProperty(value = "目的域")
    private String dstDomain;
    @ApiModelProperty(value = "源ip")
    private String srcIp;
    @ApiModelProperty(value = "dst_ip")
    private String dstIp;
    @ApiModelProperty(value = "service")
    private String service;
    @ApiModelProperty(value = "时间")
    private String time;
    @ApiModelProperty(value = "动作")
    private String action;
    /**
     * The enabled state is a String rather than a boolean, so null and any textual value pass
     * through unchanged.
     */
    @ApiModelProperty(value = "生效")
    private String isAble;
    @ApiModelProperty(value = "描述")
    private String description;
    private JSONObject matchClause;
}
