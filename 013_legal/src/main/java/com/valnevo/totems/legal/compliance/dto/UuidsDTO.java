/*
 * Request body holding rule group uuids, validated to contain at least one.
 */
package com.valnevo.totems.legal.compliance.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;

/**
 * @Description:  uuid集合
 */
@Data
@ApiModel("uuids集合")
public class UuidsDTO {
    @NotNull(message = "规则组的uuid集合")
    @Size(min = 1, message = "规则组的uuid至少传入一个")
    @ApiModelProperty(value = "规则组的uuid集合", required = true)
    private List<String> uuids;

}
