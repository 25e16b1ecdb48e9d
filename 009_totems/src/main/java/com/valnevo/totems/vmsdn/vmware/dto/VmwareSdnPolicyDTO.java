/*
 * A flat record of one policy entry: integer ids linking it to a task, plan and path info, then
 * source and destination addresses and machine objects, ports, protocol, application object,
 * configuration and description, plus whatever it inherits from PageDTO.
 */
package com.valnevo.totems.vmsdn.vmware.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel(value = "相关业务实体")
@Data
public class VmwareSdnPolicyDTO extends PageDTO {

    /**
     * Boxed Integer, so an unset key stays null rather than becoming zero.
     */
    @ApiModelProperty(value = "主键")
    private Integer id;

    @ApiModelProperty(value = "任务Id")
    private Integer taskId;

    @ApiModelProperty(value = "planid")
    private Integer planId;

    @ApiModelProperty(value = "路径信息id")
    private Integer pathInfoId;

    @ApiModelProperty(value = "源地址")
    private String srcIp;

    @ApiModelProperty(value = "源虚机对象")
    private String srcVirtualMachine;

    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    @ApiModelProperty(value = "目的虚机对象")
    private String dstVirtualMachine;

    @ApiModelProperty(value = "源端口")
    private String srcPort;

    /**
     * Ports are plain strings, so any format passes through this class unchecked.
     */
    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "协议")
    private String protocol;

    @ApiModelProperty(value = "应用对象")
    private String applicationObject;

    @ApiModelProperty(value = "配置文件")
    private String configuration;

    @ApiModelProperty(value = "描述")
    private String description;
}
