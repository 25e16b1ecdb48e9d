/*
 * Lombok data holder tying an object name and adopted type to a numeric rule id.
 */
package com.valnevo.totems.risk.compliance.entity;

import lombok.Data;

import java.util.*;

@Data
public class RiskComplianceRulesDetailEntity {
    private Integer adoptedType;
    private String objectName;
    private Long ruleId;
}
