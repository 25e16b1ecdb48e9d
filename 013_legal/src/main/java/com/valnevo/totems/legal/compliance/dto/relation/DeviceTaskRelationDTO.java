/*
 * Pairs task uuids with device uuids for linking, and both lists must be present and non-empty.
 */
package com.valnevo.totems.legal.compliance.dto.relation;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

/**
 * @Description:  设备、任务 关联
 */
@Data
@ApiModel("设备、任务 关联")
public class DeviceTaskRelationDTO {
    @NotNull(message = "任务uuid不能为空且至少有一个")
    @Size(min = 1)
    @ApiModelProperty(value = "任务uuid", required = true)
    private List<String> taskUuidList;

    /**
     * Checked like the task list.
     */
    @NotNull(message = "设备组uuid不能为空且至少有一个")
    @Size(min = 1)
    @ApiModelProperty(value = "设备uuid", required = true)
    private List<String> deviceUuidList;
}
