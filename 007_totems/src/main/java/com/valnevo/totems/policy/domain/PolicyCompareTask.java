/*
 * Carries one compare task's columns between the database and the API. Lombok's @Data generates
 * the getters, setters, equals, hashCode and toString, so the class holds no logic of its own.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * A master/backup policy compare task (table policy_compare_task).
 */
@Data
public class PolicyCompareTask {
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
     * Kept as a plain Integer. PolicyCompareTaskStatusEnum.getByCode turns it into a constant and
     * gives null for a code it does not define.
     */
    @ApiModelProperty(value = "任务状态")
    private Integer taskStatus;
    @ApiModelProperty(value = "创建时间")
    private Date createTime;
}
