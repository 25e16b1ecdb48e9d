/*
 * Lombok data holder for one compliance rule: source, destination and service values with their
 * exclusions and check types, source and destination district ids, rule type, rule level, a
 * numeric id and a string rule id.
 */
package com.valnevo.totems.risk.compliance.entity;

import lombok.Data;

import java.util.*;

@Data
public class RiskComplianceRulesEntity {
    private Long id;
    private Integer srcCheckType;
    private Integer dstCheckType;
    private Integer serviceCheckType;
    private String srcAddress;
    private String excludeSrcAddress;
    private String dstAddress;
    private String excludeDstAddress;
    private Integer ruleType;
    private String srcDistrictId;
    private String dstDistrictId;
    private String services;
    private String excludeService;
    private Integer ruleLevel;
    private String ruleId;
}
