/*
 * A serializable record of one recommended traffic policy, holding source and destination
 * addresses, ports, protocol, groups, service and plan ids; Lombok's @Data generates its
 * accessors, except the hand-written plan id list getter, which falls back to the single planId.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mysql;

import com.valnevo.totems.vmsdn.vmware.vo.VirtualMachineVo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 策略建议 pojo类
 */
@ApiModel(value = "策略建议数据")
@Data
@NoArgsConstructor
public class VmwareSdnRecommendPolicy implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable only while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "主键")
    private Integer id;

    @ApiModelProperty(value = "任务Id")
    private Integer taskId;

    /**
     * Also serves as the fallback content of getPlanIdList when planIdList is null or empty.
     */
    @ApiModelProperty(value = "planid")
    private Integer planId;

    @ApiModelProperty(value = "路径信息id")
    private Integer pathInfoId;

    @ApiModelProperty(value = "源地址")
    private String srcIp;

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

    @ApiModelProperty(value = "源端口")
    private String srcPort;

    @ApiModelProperty(value = "目的端口")
    private String dstPort;

    @ApiModelProperty(value = "协议")
    private String protocol;

    private String services;

    @ApiModelProperty(value = "应用对象")
    private String applicationObject;

    @ApiModelProperty(value = "状态")
    private Integer status;

    @ApiModelProperty(value = "规则名称")
    private String ruleName;

    @ApiModelProperty(value = "源组id")
    private String srcGroupId;

    @ApiModelProperty(value = "源组名称")
    private String srcGroupName;

    @ApiModelProperty(value = "目标组id")
    private String dstGroupId;

    @ApiModelProperty(value = "目标组名称")
    private String dstGroupName;

    @ApiModelProperty(value = "服务id")
    private String serviceId;

    @ApiModelProperty(value = "服务名称")
    private String serviceName;

    //策略建议 对象所属推荐计划Id集合
    private List<Integer> planIdList;

    //如果策略建议 对象所属的所有推荐计划Id集合为空 默认取 planId值 并构造为推荐计划Id集合
    public List<Integer> getPlanIdList(){
        // Null and zero-size lists both take the fallback; for planId 7 the result is [7], and a
        // null planId yields [null]; this one-element list is fixed-size, so add or remove throws
        // UnsupportedOperationException.
        if(CollectionUtils.isEmpty(planIdList)){
            return Arrays.asList(planId);
        }
        // Returns the stored list itself, so a caller's changes to it alter this object.
        return planIdList;
    }

}
