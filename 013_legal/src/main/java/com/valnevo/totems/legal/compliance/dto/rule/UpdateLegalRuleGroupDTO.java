package com.valnevo.totems.legal.compliance.dto.rule;


import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** A changed rule group: the saved fields plus the group's uuid. */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateLegalRuleGroupDTO extends SaveLegalRuleGroupDTO {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "uuid", required = true)
    private String uuid;
}
