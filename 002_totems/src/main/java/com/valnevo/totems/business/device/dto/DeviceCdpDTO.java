/*
 * Holds one CDP neighbour cache entry: the local port (index and name) paired with the remote
 * device's address, software version, name, port and hardware platform. Lombok generates the
 * accessors, and Swagger describes each field in the API docs.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel("CDP缓存表")
public class DeviceCdpDTO {
    @ApiModelProperty("本端端口索引")
    private Integer ifIndex;
    @ApiModelProperty("本端端口名")
    private String ifDescr;
    @ApiModelProperty(value = "地址类型",example = "std (1)  member-body (2) org (3)")
    private Integer cdpCacheAddressType;
    @ApiModelProperty(value = "地址类型")
    private String cdpCacheAddressTypeStr;
    @ApiModelProperty(value = "地址")
    private String cdpCacheAddress;
    @ApiModelProperty(value = "软件版本")
    private String cdpCacheVersion;
    @ApiModelProperty(value = "设备名称")
    private String cdpCacheDeviceId;
    @ApiModelProperty(value = "端口名称")
    private String cdpCacheDevicePort;
    @ApiModelProperty(value = "设备硬件平台")
    private String cdpCachePlatform;
}
