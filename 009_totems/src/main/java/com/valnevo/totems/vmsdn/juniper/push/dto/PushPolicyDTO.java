/*
 * Holds a policy's rules as a list under the policy_rule key.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class PushPolicyDTO {

    @ApiModelProperty("policy_rule")
    List<PushPolicyRuleDTO> policy_rule;

}
