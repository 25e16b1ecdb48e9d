/*
 * Row of one east-west ticket rule, tied to its ticket by taskId. It holds addresses, ports,
 * protocol, action, direction and service as strings, plus a creation time.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * A rule (five-tuple) of an east-west ticket (table sdn_juniper_recommend_rule).
 */
@Data
@ApiModel(value = "sdn_juniper_recommend_rule")
public class SdnRecommendRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer taskId;

    private String srcIp;

    private String srcPort;

    private String dstIp;

    private String dstPort;

    private String protocol;

    private String action;

    private String direction;

    private String service;

    private Date createTime;
}
