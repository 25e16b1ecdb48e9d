package com.valnevo.totems.legal.compliance.vo.task;

import com.valnevo.totems.legal.compliance.entity.LegalTaskEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 二开任务入参
 * </p>
 */
@ApiModel(value = "任务模型")
@Data
@EqualsAndHashCode(callSuper = false)
public class LegalTaskInfoVO extends LegalTaskEntity {
    /**
     * 设备
     */
    @ApiModelProperty(value = "关联的设备")
    private List<String> deviceUuidList;

    /**
     * 规则组
     */
    @ApiModelProperty(value = "关联的组")
    private List<String> ruleGroupUuidList;
}
