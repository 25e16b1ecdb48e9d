/*
 * Adds a policy type code to JsonQueryDTO, using the same 1–6 coding as the search request's type
 * field.
 */
package com.valnevo.totems.api.anhui.dto;

import com.valnevo.totems.whale.policy.dto.JsonQueryDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
@ApiModel(value = "jsonQuery的扩展类")
public class JsonQueryExtendDTO extends JsonQueryDTO {
    @ApiModelProperty(value = "类型:1策略路由、2安全策略、3Nat策略、4Acl策略、5静态路由，6路由表")
    private Integer policyType;
}
