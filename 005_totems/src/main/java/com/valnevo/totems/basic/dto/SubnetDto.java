/*
 * Describes an IPv4 interface address with its subnet and group lists; Lombok's @Data generates
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.basic.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class SubnetDto {
    @ApiModelProperty(value = "IP4接口地址")
    private String ip4Address;
    @ApiModelProperty(value = "IP4接口地址子网掩码长度")
    private String ip4MaskLength;
    @ApiModelProperty(value = "IP4子网uuid")
    private String ip4SubnetUuid;
    @ApiModelProperty(value = "IP4子网地址")
    protected String ip4SubnetAddress;
    @ApiModelProperty(value = "子网名")
    private String subnetName;
    @ApiModelProperty(value = "接口地址对象类型，可能的值有 IP4 或 IP6")
    private String ipType = "IP4";
    private List<String> assetGroups;
    private List<String> zoneGroups;

}
