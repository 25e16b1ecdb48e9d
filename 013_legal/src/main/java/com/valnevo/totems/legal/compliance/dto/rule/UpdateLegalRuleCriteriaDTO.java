package com.valnevo.totems.legal.compliance.dto.rule;


import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** A changed rule criterion: its fields plus its uuid. */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateLegalRuleCriteriaDTO extends LegalRuleCriteriaDTO {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "uuid", required = true)
    private String uuid;
}
