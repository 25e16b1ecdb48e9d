// Stand-in for the whale engine client library reply shape RuleCheckResultDataRO.
package com.valnevo.totems.whale.policyoptimize.ro;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class RuleCheckResultDataRO {
    private String uuid;
    private String deviceUuid;
    private String ruleUuid;
    private String ruleListName;
    private String bpcCode;
    private String description;
    /** the checked rule's own fields, which 007's check rows and delete commands read */
    private String policyId;
    private String policyName;
    private String ruleListUuid;
    private String srcDomain;
    private String dstDomain;
    private String srcIp;
    private String dstIp;
    private String service;
    private String action;
}
