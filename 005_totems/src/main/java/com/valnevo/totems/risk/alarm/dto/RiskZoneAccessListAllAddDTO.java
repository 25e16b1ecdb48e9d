/*
 * Carries a request to add or modify one zone access rule, pairing a source zone, subnet and IP
 * range with a destination zone, subnet, IP range and port selection. Lombok's @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class RiskZoneAccessListAllAddDTO implements Serializable {

    /**
     * Left null when adding; the annotation requires it when modifying an existing rule.
     */
    @ApiModelProperty("id，修改时必填")
    private Integer id;

    @ApiModelProperty(value = "源域uuid", required = true)
    private String srcZoneUuid;

    @ApiModelProperty(value = "源子网uuid", required = true)
    private String srcSubnetUuid;

    @ApiModelProperty(value = "源子网内容", required = true)
    private String srcSubnetText;

    @ApiModelProperty("起始源IP")
    private String srcIpStart;

    @ApiModelProperty("终止源IP")
    private String srcIpEnd;

    @ApiModelProperty(value = "目的域uuid", required = true)
    private String dstZoneUuid;

    @ApiModelProperty(value = "目的子网uuid", required = true)
    private String dstSubnetUuid;

    @ApiModelProperty(value = "目的子网内容", required = true)
    private String dstSubnetText;

    @ApiModelProperty("起始目的ip")
    private String dstIpStart;

    @ApiModelProperty("终止目的ip")
    private String dstIpEnd;

    /**
     * Chooses which port fields apply: "range" uses dstPortStart and dstPortEnd, while "multi"
     * uses dstPort as a comma-separated list such as "80,443".
     */
    @ApiModelProperty(value = "目的端口类型,range区间,multi多个端口", required = true)
    private String dstPortType;

    @ApiModelProperty("目的端口,多个用逗号分隔，当目的端口类型为multi时必填")
    private String dstPort;

    @ApiModelProperty("起始目的端口，当目的端口类型为range时必填")
    private Integer dstPortStart;

    @ApiModelProperty("终止目的端口，当目的端口类型为range时必填")
    private Integer dstPortEnd;

    @ApiModelProperty("协议号")
    private String protocol;

    @ApiModelProperty("备注")
    private String remark;

    /**
     * Hidden from the generated API documentation, so it is not presented to clients as a request
     * field.
     */
    @ApiModelProperty(value = "登陆用户名", hidden = true)
    private String loginUser;

    /**
     * Primitive int, so a request that omits it leaves 0, which the annotation labels whitelist.
     */
    @ApiModelProperty("规则类型（0白名单，1黑名单)")
    private int ruleType;

}
