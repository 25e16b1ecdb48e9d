/*
 * Input for creating a rule group. UpdateLegalRuleGroupDTO extends it with a uuid, so these
 * constraints also apply to updates.
 */
package com.valnevo.totems.legal.compliance.dto.rule;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import org.hibernate.validator.constraints.Length;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/** A new rule group: its name, description and the uuids of its rules. */
@Data
public class SaveLegalRuleGroupDTO {
    @NotEmpty(message = "规则组名称不能为空")
    @Length(max = 500, message = "规则组名称长度不能超过500")
    @ApiModelProperty(value = "规则组名称", required = true)
    private String name;
    @Length(max = 1000, message = "规则组描述长度不能超过1000")
    @ApiModelProperty(value = "规则组描述")
    private String description;
    /**
     * Nothing here forbids an empty list; the save endpoint itself refuses a group with no rules.
     */
    @ApiModelProperty(value = "规则uuid集合")
    private List<String> ruleUuids;
    private String createUser;
    private String modifiedUser;
}
