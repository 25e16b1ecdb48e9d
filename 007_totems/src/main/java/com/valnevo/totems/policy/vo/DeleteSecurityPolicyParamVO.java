package com.valnevo.totems.policy.vo;

import lombok.Data;

/**
 * A security policy to delete, by id or name, for the push server's command-line generation.
 */
@Data
public class DeleteSecurityPolicyParamVO {
    private String modelNumber;
    private Integer ruleIPTypeEnumCode;
    private String id;
    private String name;
}
