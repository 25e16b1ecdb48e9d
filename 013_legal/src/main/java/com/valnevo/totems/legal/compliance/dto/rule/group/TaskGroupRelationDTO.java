/*
 * Input model that links compliance tasks to rule groups by uuid lists, and both lists are
 * validated the same way.
 */
package com.valnevo.totems.legal.compliance.dto.rule.group;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * @description: 关联任务组模型
 */
@Data
@ApiModel("规则组、任务 关联")
public class TaskGroupRelationDTO {

    @NotNull(message="策略uuid不能为空且至少有一个")
    @Size(min=1)
    @ApiModelProperty(value = "策略uuid", required = true)
    private List<String> taskUuidList;


    @NotNull(message="规则组uuid不能为空且至少有一个")
    @Size(min=1)
    @ApiModelProperty(value = "规则组uuid", required = true)
    private List<String> ruleGroupUuidList;
}
