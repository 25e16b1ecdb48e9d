/*
 * Carries a policy push's parent type, name parts and entries; Lombok's @Data generates accessors,
 * equality and toString.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class PushPolicyParamsDTO {
    @ApiModelProperty("parent_type")
    String parent_type;
    @ApiModelProperty("fq_name")
    List<String> fq_name;
    @ApiModelProperty("network_policy_entries")
    PushPolicyDTO network_policy_entries;
}
