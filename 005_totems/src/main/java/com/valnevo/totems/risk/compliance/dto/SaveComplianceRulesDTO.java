/*
 * Lombok @Data request to save a compliance rule: addresses and services and their exclusions, a
 * check type for each part, the rule type, the matrix district names and addresses, and the
 * district ids.
 */
package com.valnevo.totems.risk.compliance.dto;

import lombok.Data;

import java.util.*;

@Data
public class SaveComplianceRulesDTO {
    private String srcAddress;
    private String dstAddress;
    private String services;
    private String excludeService;
    private String excludeDstAddress;
    private String excludeSrcAddress;
    private Integer srcCheckType;
    private Integer serviceCheckType;
    private Integer dstCheckType;
    private Integer ruleType;
    private String matrixSrcDistrictName;
    private String matrixDstDistrictName;
    private String matrixSrcAddress;
    private String matrixDstAddress;
    private String srcDistrictId;
    private String dstDistrictId;
    private String ruleId;

    /**
     * JavaBeans introspection maps getexcludeService and setexcludeService to the property
     * excludeService, because the text after "get" and "set" is already lowercase.
     */
    public String getexcludeService() {
        return excludeService;
    }

    public void setexcludeService(String excludeService) {
        this.excludeService = excludeService;
    }
}
