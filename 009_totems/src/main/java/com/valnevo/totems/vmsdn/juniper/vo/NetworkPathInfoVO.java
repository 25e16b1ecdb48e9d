/*
 * Holds one network path's source and destination network names, network ids and IPs, plus a path
 * id; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@ApiModel("networkPathInfo展示的字段")
@Data
public class NetworkPathInfoVO {
    @ApiModelProperty("源network名称")
    private String srcNetworkName;
    @ApiModelProperty("目的network名称")
    private String dstNetworkName;
    @ApiModelProperty("源networkId")
    private String srcNetworkId;
    @ApiModelProperty("目的networkId")
    private String dstNetworkId;
    @ApiModelProperty("源Ip")
    private String srcIp;
    @ApiModelProperty("目的IP")
    private String dstIp;
    /**
     * A boxed Integer, so it stays null until set rather than defaulting to zero.
     */
    @ApiModelProperty("pathId")
    private Integer pathId;
}
