/*
 * Holds one SDN policy record that links a task, plan and path entry to source and destination
 * addresses, virtual machines, ports and protocol, plus the ids and names of the policy, rule,
 * groups and service. Lombok generates all accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mysql;

import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class VmwareSdnPolicy {

    /**
     * Boxed Integer, so the id stays null until it is set.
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

    /**
     * The single string and the list below are separate fields, each set through its own setter.
     */
    @ApiModelProperty(value = "源虚机对象")
    private String srcVirtualMachine;

    @ApiModelProperty(value = "源虚机对象集合")
    private List<VirtualMachineVo> srcVirtualMachineList;

    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    @ApiModelProperty(value = "目的虚机对象")
    private String dstVirtualMachine;

    @ApiModelProperty(value = "目的虚机对象集合")
    private List<VirtualMachineVo> dstVirtualMachineList;

    /**
     * Ports are kept as text, so this class applies no numeric range check.
     */
    @ApiModelProperty(value = "源端口")
    private String srcPort;

    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "协议")
    private String protocol;

    @ApiModelProperty(value = "应用对象")
    private String applicationObject;

    @ApiModelProperty(value = "配置文件")
    private String configuration;

    @ApiModelProperty(value = "描述")
    private String description ;

    @ApiModelProperty(value = "策略名称")
    private String policyName ;

    @ApiModelProperty(value = "策略id")
    private String policyId ;

    @ApiModelProperty(value = "规则名称")
    private String ruleName ;

    @ApiModelProperty(value = "规则id")
    private String ruleId ;

    @ApiModelProperty(value = "源组id")
    private String srcGroupId ;

    @ApiModelProperty(value = "源组名称")
    private String srcGroupName ;

    @ApiModelProperty(value = "目标组id")
    private String dstGroupId ;

    @ApiModelProperty(value = "目标组名称")
    private String dstGroupName ;

    @ApiModelProperty(value = "服务id")
    private String serviceId;

    @ApiModelProperty(value = "服务名称")
    private String serviceName   ;



}
