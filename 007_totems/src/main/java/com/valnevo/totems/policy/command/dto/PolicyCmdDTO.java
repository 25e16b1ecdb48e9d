/*
 * Lombok generates getters, setters, equals and toString for this holder of a device's
 * virtual-firewall flags used to build policy commands.
 */
package com.valnevo.totems.policy.command.dto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@Api("POLICY中所需的命令行参数")
public class PolicyCmdDTO {

    @ApiModelProperty(value = "设备UUID")
    String deviceUuid;

    @ApiModelProperty(value = "是否为虚墙")
    Boolean isVSys;

    @ApiModelProperty(value = "虚墙名称")
    String vSysName;

    /**
     * Set only when the device is not itself a virtual system.
     */
    @ApiModelProperty(value = "是否有虚墙")
    Boolean hasVsys;
}
