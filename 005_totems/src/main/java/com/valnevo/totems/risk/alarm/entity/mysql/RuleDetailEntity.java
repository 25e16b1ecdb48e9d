/*
 * Lombok @Data detail of a rule: policy type, protocol and port, keyed by ruleId.
 */
package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class RuleDetailEntity {
    private String policyType;
    private String protocol;
    private String port;
    private String ruleId;
}
