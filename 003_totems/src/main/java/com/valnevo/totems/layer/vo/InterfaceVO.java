/*
 * Extends InterfacesRO with subnet context for API responses: whether the subnet links devices,
 * the linked device summaries, VPN name, zone uuid, subnet name and IPv4/IPv6 subnet addresses.
 * Lombok's @Data generates getters, setters, equals and hashCode for these fields.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.whale.baseapi.ro.DeviceSummaryDataRO;
import com.valnevo.totems.whale.baseapi.ro.InterfacesRO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
@ApiModel(value = "接口对象扩展 VO")
public class InterfaceVO extends InterfacesRO implements Serializable{

    /**
     * A fixed serial version id keeps Java serialization from rejecting streams when the class is
     * recompiled.
     */
    private static final long serialVersionUID = 4496072371373681051L;
    /**
     * 子网是否连接设备
     */
    @ApiModelProperty(value = "子网是否连接设备")
    private Boolean linkedDevice;

    /**
     * 子网连接的设备列表
     */
    @ApiModelProperty(value = "子网连接的设备列表")
    private List<DeviceSummaryDataRO> devices;

    /**
     * vpn名字
     */
    @ApiModelProperty(value = "vpn名字")
    private String vpnName;

    @ApiModelProperty(value = "逻辑安全域的uuid")
    private String zoneUuid;
    /**
     * 子网名
     */
    @ApiModelProperty(value = "子网名")
    private String subnetName;

    /**
     * IP4子网地址
     */
    @ApiModelProperty(value = "IP4子网地址")
    protected String ip4SubnetAddress;

    /**
     * IP6子网地址
     */
    @ApiModelProperty(value = "IP6子网地址")
    protected String ip6SubnetAddress;


}
