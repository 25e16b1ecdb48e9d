package com.valnevo.totems.patrol.dto;

import java.util.List;

import lombok.Data;

/** The policies of one device that hit a loose-policy rule. */
@Data
public class DataRuleLooseDTO {
    private String ruleId;
    private String ruleName;
    private String policyType;
    private String protocol;
    private String port;
    private String srcIp;
    private String dstIp;
    private List<DataPortAndPolicyDTO> dataPortAndPolicyDTOList;
    private List<DataPolicyDataDTO> dataDTOList;
    private Integer dataDTOListSize;
}
