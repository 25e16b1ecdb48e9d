package com.valnevo.totems.patrol.dto;

import java.util.List;

import lombok.Data;

/** A risk rule (table patrol_rule_info) as the checks read it. */
@Data
public class RuleInfoDTO {
    private String ruleId;
    private String ruleName;
    private String policyType;
    private String protocol;
    private String port;
    private String srcIp;
    private String dstIp;
    private Integer sortId;
    private Integer secondSortId;
}
