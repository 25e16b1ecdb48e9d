package com.valnevo.totems.policy.compliance.dto;

import java.util.Date;
import java.util.List;

import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;

import lombok.Data;

/**
 * A compliance rule with its detail, as the risk service's rule2detail answers it.
 * srcCheckType, dstCheckType and serviceCheckType tell how the addresses and services are checked.
 */
@Data
public class ComplianceRules2DetailsDTO {
    private String ruleId;
    private String ruleLevel;
    private String remark;
    private Date updateTime;
    private String srcDistrictName;
    private String dstDistrictName;
    private Integer srcCheckType;
    private Integer dstCheckType;
    private Integer serviceCheckType;
    private String srcAddress;
    private String dstAddress;
    /** JSON array of DredgeServiceDTO */
    private String services;
    private String excludeSrcAddress;
    private String excludeDstAddress;
    private String excludeService;
    private String excludeSrcAfterAddress;
    private String excludeDstAfterAddress;
    private String excludeAfterService;
    private List<CommonRangeIntegerDTO> protocolsAfterExclude;
    private List<CommonRangeIntegerDTO> dstPortsAfterExclude;
}
