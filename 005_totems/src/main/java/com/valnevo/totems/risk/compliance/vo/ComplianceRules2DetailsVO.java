/*
 * View of a rule's details: source, destination and service values with their exclusions, the
 * values left after exclusion as text, and the protocols and destination ports left after
 * exclusion as lists of integer ranges. Lombok @Data supplies the accessors.
 */
package com.valnevo.totems.risk.compliance.vo;

import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import lombok.Data;

import java.util.*;

@Data
public class ComplianceRules2DetailsVO {
    private String ruleId;
    private Integer srcCheckType;
    private Integer dstCheckType;
    private Integer serviceCheckType;
    private String excludeAfterService;
    private String services;
    private String excludeService;
    private String excludeDstAddress;
    private String excludeSrcAddress;
    private String excludeDstAfterAddress;
    private String dstAddress;
    private String excludeSrcAfterAddress;
    private String srcAddress;
    private String ruleLevel;
    private List<CommonRangeIntegerDTO> protocolsAfterExclude;
    private List<CommonRangeIntegerDTO> dstPortsAfterExclude;
}
