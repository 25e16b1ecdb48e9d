package com.valnevo.totems.external.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * One rule found by a policy check (hidden, redundant, empty, expired, mergeable ...), with the kind of finding (type: the check kind's primary name, typeDesc: its text), the rule-list type, and the fields the finding concerns.
 */
@Data
public class PolicyCheckDetailVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer number;
    private String type;
    private String typeDesc;
    private com.valnevo.totems.common.enums.PolicyTypeEnum ruleListTypeEnum;
    private String ruleListName;
    private String ruleListUuid;
    private String policyUuid;
    private String policyId;
    private String policyName;
    private String name;
    private String lineNum;
    private String lineNumbers;
    private String index;
    private String srcDomain;
    private String srcIp;
    private String excludeSrcIp;
    private String dstDomain;
    private String dstIp;
    private String excludeDstIp;
    private String service;
    private String excludeServices;
    private String time;
    private String idleTimeout;
    private String action;
    private String isAble;
    private String description;
    private String content;
    private String includeAddress;
    private String excludeAddress;
    private String preSrcIp;
    private String postSrcIp;
    private String preDstIp;
    private String postDstIp;
    private String preService;
    private String preExcludeServices;
    private String postService;
    private String natType;
    private String natField;
    private String ruleText;
    private String createdTime;
    private String lastModifiedTime;
    private String ruleDiffFields;
    private String ruleEmptyField;
    private String ruleMergeField;
    private String delCommandLine;
    private String remark;
    private String deviceUuid;
}
