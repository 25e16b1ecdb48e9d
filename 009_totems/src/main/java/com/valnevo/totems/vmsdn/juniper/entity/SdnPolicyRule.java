/*
 * Row of one recommended-policy rule tied to its policy by policyId, holding action, protocol,
 * direction, addresses and ports as strings, plus a creation time.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A rule of a recommended policy (table sdn_juniper_policy_rule).
 */
@Data
@ApiModel(value = "sdn_juniper_policy_rule")
public class SdnPolicyRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer policyId;

    private String action;

    private String protocol;

    private String srcIp;

    private String srcPort;

    private String direction;

    private String dstIp;

    private String dstPort;

    private Date createTime;
}
