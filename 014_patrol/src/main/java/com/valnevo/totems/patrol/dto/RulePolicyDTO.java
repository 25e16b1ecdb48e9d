package com.valnevo.totems.patrol.dto;

import java.util.List;

import com.valnevo.totems.whale.common.CommonRangeIntegerDTO;
import com.valnevo.totems.whale.policy.dto.IpTermsDTO;

import lombok.Data;

/** A loose-policy rule: what counts as too wide in the device policies. */
@Data
public class RulePolicyDTO {
    private String ruleId;
    private String ruleName;
    private String policyType;
    private String protocol;
    private String port;
    private String srcIp;
    private String dstIp;
    private List<CommonRangeIntegerDTO> protocols;
    private List<IpTermsDTO> ipTerms;
}
