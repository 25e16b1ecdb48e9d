package com.valnevo.totems.legal.compliance.dto.rule;


import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** A changed compliance rule: the saved fields plus the rule's uuid. */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateLegalRuleDTO extends SaveLegalRuleDTO {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "uuid", required = true)
    private String uuid;
}
