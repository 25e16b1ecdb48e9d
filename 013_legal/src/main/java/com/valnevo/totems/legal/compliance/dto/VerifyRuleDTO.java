package com.valnevo.totems.legal.compliance.dto;

import com.valnevo.totems.legal.compliance.dto.rule.SaveLegalRuleDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * @Description: 验证规则参数VO类
 */
@Data
@ApiModel("验证规则模型参数")
public class VerifyRuleDTO {
    /**
     * 验证文本
     */
    @ApiModelProperty(value = "高级类型验证文本")
    private String verifyText;
    /**
     * 设备Uuid
     */
    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;
    /**
     * 验证规则
     */
    @NotNull(message = "待验证规则信息不能为空")
    @ApiModelProperty(value = "待验证规则信息")
    SaveLegalRuleDTO saveLegalRuleDTO;
}
