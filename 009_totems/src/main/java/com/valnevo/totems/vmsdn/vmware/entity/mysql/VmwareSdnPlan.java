/*
 * Source, destination and service are each kept twice: as a JSON text field and as a parsed list.
 * The lists hold VirtualMachineVo and PlanServiceVO objects. Lombok @Data gives accessors and the
 * Swagger annotations label the columns.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mysql;

import com.valnevo.totems.vmsdn.vmware.vo.PlanServiceVO;
import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One opening plan of an EW ticket (table sdn_vmware_plan): source, destination, services and action.
 */
@Data
@ApiModel(value = "sdn_vmware_plan")
public class VmwareSdnPlan implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer taskId;

    @ApiModelProperty(value = "计划名称")
    private String planName;

    @ApiModelProperty(value = "源地址")
    private String srcIp;

    /**
     * The JSON form of the source VMs; srcVirtualMachineList below holds the same members as
     * objects, and the two must be kept in step when either changes.
     */
    @ApiModelProperty(value = "源虚机(JSON)")
    private String srcVirtualMachine;

    private List<VirtualMachineVo> srcVirtualMachineList;

    @ApiModelProperty(value = "目的地址")
    private String dstIp;

    @ApiModelProperty(value = "目的虚机(JSON)")
    private String dstVirtualMachine;

    private List<VirtualMachineVo> dstVirtualMachineList;

    /**
     * The JSON form of the services, alongside serviceList holding PlanServiceVO objects.
     */
    @ApiModelProperty(value = "服务(JSON)")
    private String service;

    private List<PlanServiceVO> serviceList;

    @ApiModelProperty(value = "动作")
    private String action;

    @ApiModelProperty(value = "是否IP段 1是")
    private Integer isIpSegment;

    @ApiModelProperty(value = "状态")
    private Integer status;

    private String remark;

    /**
     * Lists the source addresses for which no virtual machine was found, as the annotation states;
     * dstLossIps does the same for the destination.
     */
    @ApiModelProperty(value = "源地址中未找到虚机的ip")
    private String srcLossIps;

    @ApiModelProperty(value = "目的地址中未找到虚机的ip")
    private String dstLossIps;
}
