/*
 * View of one matrix cell: the district names on its two axes, plus the rule id and its source,
 * destination and service values with their exclusions.
 */
package com.valnevo.totems.risk.compliance.vo;

import lombok.Data;

import java.util.*;

@Data
public class ComplianceRulesMatrixVO {
    private String districtNameY;
    private String districtNameX;
    private String srcAddress;
    private String dstAddress;
    private String services;
    private String excludeSrcAddress;
    private String excludeDstAddress;
    private String excludeService;
    private String ruleId;
}
