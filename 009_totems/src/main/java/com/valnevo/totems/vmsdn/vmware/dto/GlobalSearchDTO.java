/*
 * Carries the conditions for a global search over VM policies and rules, on top of the paging
 * fields inherited from PageDTO; Lombok's @Data generates the getters and setters, and the Swagger
 * annotations label each field in the API documentation.
 */
package com.valnevo.totems.vmsdn.vmware.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * @ClassName GlobalSearchDTO
 * @Description vm全局查询
 **/
@Data
@ApiModel("全局查询条件")
public class GlobalSearchDTO extends PageDTO {

    @ApiModelProperty(value = "策略名称")
    private String policyName;

    @ApiModelProperty(value = "规则名称")
    private String ruleName;

    @ApiModelProperty(value = "策略/规则路径")
    private String path;

    @ApiModelProperty(value = "规则id")
    private String ruleId;

    /**
     * Source and destination criteria come in pairs, each side taking a list of groups and a list
     * of virtual machines.
     */
    @ApiModelProperty(value = "源组")
    private List<String> srcGroup;

    @ApiModelProperty(value = "源虚机")
    private List<String> srcVirtualMachine;

    @ApiModelProperty(value = "目的组")
    private List<String> dstGroup;

    @ApiModelProperty(value = "目的虚机")
    private List<String> dstVirtualMachine;

    @ApiModelProperty(value = "服务")
    private List<String> service;

    @ApiModelProperty(value = "协议")
    private List<String> protocol;

    @ApiModelProperty(value = "操作")
    private String action;

    @ApiModelProperty(value = "类别")
    private String category;
}
