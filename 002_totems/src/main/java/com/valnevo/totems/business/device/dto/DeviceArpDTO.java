/*
 * One ARP table row pairs an interface index and name with an IP address, a MAC address and the
 * entry type.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description arp表
 **/
@Data
@ApiModel("ARP表")
public class DeviceArpDTO {
    @ApiModelProperty("端口号")
    private Integer ifIndex;
    @ApiModelProperty("端口名称")
    private String ifDescr;
    @ApiModelProperty("IP地址")
    private String ipAddress;
    @ApiModelProperty(value = "MAC地址")
    private String physAddress;
    /**
     * Kept as text; the example lists the coded values, and this class does no mapping between
     * name and number.
     */
    @ApiModelProperty(value = "类型", example = "other(1),invalid(2),dynamic(3),static(4)")
    private String type;
}
