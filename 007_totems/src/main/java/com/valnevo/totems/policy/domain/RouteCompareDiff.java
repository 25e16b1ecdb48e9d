/*
 * Holds one row of route-table differences between a master and a slave device, linked to a task
 * id and a route table uuid. Lombok @Data generates getters, setters, equals, hashCode and
 * toString from all fields. callSuper = false means equality compares only these fields and not
 * anything from the superclass.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.io.Serializable;

/**
 * <p>
 * 路由差异表
 * </p>
 */

@Data
@ApiModel(value = "路由差异化表")
@EqualsAndHashCode(callSuper = false)
public class RouteCompareDiff implements Serializable {

    /**
     * Kept fixed at 1L, because Java serialization rejects a stream whose stored id differs from
     * this value.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty("主键id")
    private Integer id;

    @ApiModelProperty("路由表uuid")
    private String routeTableUuid;

    @ApiModelProperty("任务id")
    private Integer taskId;

    @ApiModelProperty("源设备")
    private String masterDeviceUuid;

    @ApiModelProperty("目标设备")
    private String slaveDeviceUuid;

    @ApiModelProperty("变更类型")
    private String optType;

    @ApiModelProperty("行号")
    private String lineNum;

    @ApiModelProperty("ip")
    private String srcIp;

    @ApiModelProperty("优先级")
    private String distance;

    @ApiModelProperty("描述")
    private String description;

    @ApiModelProperty("出接口")
    private String netDoor;

    @ApiModelProperty("下一跳")
    private String nextStep;

}
