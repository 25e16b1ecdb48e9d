package com.valnevo.totems.patrol.dto;

import java.util.List;

import lombok.Data;

/** A high-risk port rule: protocol and ports to look for in the device policies. */
@Data
public class RulePortDTO {
    private String ruleId;
    private String ruleName;
    private String policyType;
    private String protocol;
    private String port;
}
