/*
 * Bundles two lists of compliance matrix entries, two zone UUIDs and a list of compliance rules
 * into one serializable object.
 */
package com.valnevo.totems.risk.alarm.dto;

import com.valnevo.totems.risk.compliance.entity.RiskComplianceMatrixEntity;
import com.valnevo.totems.risk.compliance.entity.RiskComplianceRulesEntity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AllMapDTO implements Serializable {
    private List<RiskComplianceMatrixEntity> complianceMatrixEntitiesX;
    private List<RiskComplianceMatrixEntity> complianceMatrixEntitiesY;
    private String xZoneUuid;
    private String yZoneUuid;
    private List<RiskComplianceRulesEntity> allRuleList;
}
