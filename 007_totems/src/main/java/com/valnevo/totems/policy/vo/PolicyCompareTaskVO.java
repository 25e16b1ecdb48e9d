/*
 * Joins a compare task's own columns with the Node records of its master and backup devices, so a
 * list row shows the devices beside their uuids; the swagger annotations label each field for the
 * API docs.
 */
package com.valnevo.totems.policy.vo;

import com.valnevo.totems.policy.domain.Node;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * One row of the compare task list: the task and its master and backup devices.
 */
@Data
public class PolicyCompareTaskVO {
    @ApiModelProperty(value = "主键id")
    private Integer id;
    @ApiModelProperty(value = "任务名称")
    private String taskName;
    @ApiModelProperty(value = "主设备uuid")
    private String masterDeviceUuid;
    @ApiModelProperty(value = "备设备uuid")
    private String slaveDeviceUuid;
    @ApiModelProperty(value = "备注")
    private String remark;
    /**
     * In the compare test a newly created task reports 0 and a finished compare reports 2.
     */
    @ApiModelProperty(value = "任务状态")
    private Integer taskStatus;
    @ApiModelProperty(value = "创建时间")
    private Date createTime;
    @ApiModelProperty(value = "主设备")
    private Node masterNodeVO;
    @ApiModelProperty(value = "备设备")
    private Node slaveNodeVO;
}
