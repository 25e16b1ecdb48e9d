/*
 * Holds one manually entered link between a local and a remote port, described on each side by
 * device uuid and IP plus port IP, MAC and name, and tagged with a source type code. Lombok's
 * @Data generates its accessors, equals, hashCode and toString, with equality over every field.
 */
package com.valnevo.totems.business.link.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "手工链路信息")
@Data

public class DiscoverManualLinkDTO {
    @ApiModelProperty(value = "本端设备uuid")
    private String locDeviceUuid;
    @ApiModelProperty(value = "本端设备ip")
    private String locDeviceIp;
    @ApiModelProperty(value = "本端端口ip")
    private String locPortIp;
    @ApiModelProperty(value = "本端端口mac")
    private String locChassisId;
    @ApiModelProperty(value = "本端端口名称")
    private String locPortName;
    @ApiModelProperty(value = "远端设备uuid")
    private String remDeviceUuid;
    @ApiModelProperty(value = "远端设备ip")
    private String remDeviceIp;
    @ApiModelProperty(value = "远端端口ip")
    private String remPortIp;
    @ApiModelProperty(value = "远端端口mac")
    private String remChassisId;
    @ApiModelProperty(value = "远端端口名称")
    private String remPortName;
    /**
     * 数据来源
     */
    @ApiModelProperty(value = "数据来源", example = "1 - lldp协议  2 - route  3 - manual")
    private Integer sourceType;
}
