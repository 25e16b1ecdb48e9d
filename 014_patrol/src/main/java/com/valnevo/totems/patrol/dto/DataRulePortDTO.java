package com.valnevo.totems.patrol.dto;

import java.util.List;

import lombok.Data;

/** The policies of one device that hit a high-risk port rule. */
@Data
public class DataRulePortDTO {
    private String ruleId;
    private String ruleName;
    private String policyType;
    private String protocol;
    private String port;
    private List<DataPortAndPolicyDTO> dataPortAndPolicyDTOList;
    private List<DataPolicyDataDTO> dataDTOList;
    private Integer dataDTOListSize;
}
