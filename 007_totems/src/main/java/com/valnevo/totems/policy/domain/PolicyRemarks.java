/*
 * Holds a remark and an expiry time for one device policy. @Data supplies the accessors, and
 * @NoArgsConstructor keeps a no-argument constructor next to the five-field one that a mapper or
 * JSON binding can use.
 */
package com.valnevo.totems.policy.domain;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A remark and expiry time on one policy of a device, found by device ip, policy type, rule list
 * and policy id or name.
 */
@Data
@NoArgsConstructor
@ApiModel("策略备注")
public class PolicyRemarks {
    @ApiModelProperty("主键")
    private Long id;
    @ApiModelProperty("设备ip")
    private String nodeIp;
    @ApiModelProperty("策略类型")
    private Integer policyType;
    @ApiModelProperty("策略集名称")
    private String ruleListName;
    @ApiModelProperty("策略id")
    private String policyId;
    @ApiModelProperty("策略名称")
    private String policyName;
    @ApiModelProperty("备注")
    private String remarks;
    /**
     * Jackson reads and writes this date as text in the GMT+8 zone, not as epoch milliseconds, so
     * a client elsewhere sees GMT+8 wall-clock time.
     */
    @ApiModelProperty("到期时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date expireTime;
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @ApiModelProperty("创建人")
    private String createUser;

    /**
     * Fills only the five fields that locate a policy: device ip, policy type, rule list, id and
     * name. It leaves id, remarks, expiry and the creation fields null, so the object describes
     * which policy is meant without carrying a remark.
     */
    public PolicyRemarks(String nodeIp, Integer policyType, String ruleListName, String policyId, String policyName) {
        this.nodeIp = nodeIp;
        this.policyType = policyType;
        this.ruleListName = ruleListName;
        this.policyId = policyId;
        this.policyName = policyName;
    }
}
