/*
 * Lombok data holder for a rule's source, destination and service values, their exclusions and
 * check types, plus a numeric id, a rule type and a string rule id.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class UpdateComplianceRulesDTO {
    private String dstAddress;
    private String services;
    private String excludeService;
    private String excludeDstAddress;
    private String excludeSrcAddress;
    private Integer srcCheckType;
    private Integer dstCheckType;
    private Integer serviceCheckType;
    private String srcAddress;
    private Long id;
    private Integer ruleType;
    private String ruleId;

    /**
     * Returns the same field as Lombok's getExcludeService; the two getters differ only in the
     * case of the letter after get.
     */
    public String getexcludeService() {
        return excludeService;
    }

    /**
     * Writes the same field as Lombok's setExcludeService.
     */
    public void setexcludeService(String excludeService) {
        this.excludeService = excludeService;
    }
}
