package com.valnevo.totems.risk.compliance.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Query of the compliance rules between two districts for another service.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ComplianceRulesByRemoteDTO {
    private String srcDistrictUuid;
    private String dstDistrictUuid;
    private Integer ruleType;
}
