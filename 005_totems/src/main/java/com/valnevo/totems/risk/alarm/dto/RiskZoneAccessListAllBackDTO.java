/*
 * Returns a stored zone access rule to clients, with source and destination zones, subnets,
 * address ranges, port selection, protocol and audit fields. It declares no accessors; the
 * class-level @JsonAutoDetect lets Jackson read and write the private fields directly, so JSON
 * property names follow the field names.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class RiskZoneAccessListAllBackDTO implements Serializable {

    @ApiModelProperty("id")
    private Integer id;

    @ApiModelProperty("源域uuid")
    private String srcZoneUuid;

    @ApiModelProperty("源子网uuid")
    private String srcSubnetUuid;

    @ApiModelProperty("src_ip")
    private String srcIp;

    /**
     * Range bounds are held as Long values here, whereas the add request carries them as strings.
     */
    @ApiModelProperty("源ip起始值")
    private Long srcIpStart;

    @ApiModelProperty("源ip终止值")
    private Long srcIpEnd;

    @ApiModelProperty("目的域uuid")
    private String dstZoneUuid;

    @ApiModelProperty("目的子网uuid")
    private String dstSubnetUuid;

    @ApiModelProperty("dst_ip")
    private String dstIp;

    @ApiModelProperty("目的ip起始值")
    private Long dstIpStart;

    @ApiModelProperty("目的ip终止值")
    private Long dstIpEnd;

    /**
     * When this is "range", dstPortStart and dstPortEnd are filled; with "multi" the ports are in
     * dstPort.
     */
    @ApiModelProperty("目的端口类型，range区间，multi几个")
    private String dstPortType;

    @ApiModelProperty("dst_port")
    private String dstPort;

    @ApiModelProperty("目的端口起始值，目的端口为range时不为空")
    private Integer dstPortStart;

    @ApiModelProperty("目的端口终止值，目的端口为range时不为空")
    private Integer dstPortEnd;

    @ApiModelProperty("协议")
    private String protocol;

    @ApiModelProperty("描述")
    private String remark;

    /**
     * Written as text in yyyy-MM-dd HH:mm:ss at GMT+8 whatever the server's time zone;
     * modifiedTime uses the same format.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createdTime;

    @ApiModelProperty("创建人")
    private String createdUser;

    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date modifiedTime;

    @ApiModelProperty("修改人")
    private String modifiedUser;

    /**
     * Integer rather than the primitive used in the add and delete requests, so it can be null.
     */
    @ApiModelProperty("规则类型（0白名单，1黑名单)")
    private Integer ruleType;

    //协议开始值
    @ApiModelProperty("协议开始值")
    private String protocolStart;

    //协议结束值
    @ApiModelProperty("协议结束值")
    private String protocolEnd;
}
