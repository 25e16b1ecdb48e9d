/*
 * Holds source and destination subnet data and a logical zone UUID as a serializable body; Lombok
 * @Data generates accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
* @desc 告警提取校验域前参数
*
 */
@Data
public class BeforeCheckZoneDTO implements Serializable {

    /**
     * Swagger marks only the two subnet text fields and zoneUuid as required; the range and IP
     * fields may stay null.
     */
    @ApiModelProperty(value = "源子网内容", required = true)
    private String srcSubnetText;

    @ApiModelProperty(value = "源子网地址范围")
    private String srcSubnetAddress;

    @ApiModelProperty(value = "源子网ip")
    private String srcSubnetIp;


    @ApiModelProperty(value = "目的子网内容", required = true)
    private String dstSubnetText;

    @ApiModelProperty(value = "目的子网地址范围")
    private String dstSubnetAddress;

    @ApiModelProperty(value = "目的子网ip")
    private String dstSubnetIp;

    @ApiModelProperty(value = "逻辑安全域uuid", required = true)
    private String zoneUuid;

    public BeforeCheckZoneDTO() {
    }
}
