/*
 * Input naming the tasks or devices to check. Neither list has validation annotations, so either
 * one may arrive null or empty.
 */
package com.valnevo.totems.legal.compliance.dto.task;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

/**
 * @description: 根据任务或设备确定要检查的合规任务
 */
@Data
@ApiModel(value = "根据任务或者设备定位任务去检查")
public class DeviceCheckTaskDTO {


    @ApiModelProperty(value = "如果勾选了任务按照指定任务检查")
    private List<String> taskUuidList;

    @ApiModelProperty(value = "如果没有选了任务按照查询所有任务检查")
    private List<String> deviceUuidList;
}
