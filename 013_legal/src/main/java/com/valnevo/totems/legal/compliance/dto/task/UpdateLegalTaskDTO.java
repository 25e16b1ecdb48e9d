package com.valnevo.totems.legal.compliance.dto.task;


import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** A changed compliance task: the saved fields plus the task's uuid. */
@Data
@EqualsAndHashCode(callSuper = true)
public class UpdateLegalTaskDTO extends SaveLegalTaskDTO {
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "uuid", required = true)
    private String uuid;
}
