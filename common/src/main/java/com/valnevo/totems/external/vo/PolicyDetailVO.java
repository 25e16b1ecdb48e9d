/*
 * Carries one rule's values as a Lombok @Data bean, so getters, setters, equals, hashCode and
 * toString come from the fields below; every field is a String except the Boolean skipCheck, and
 * the class is Serializable.
 */
package com.valnevo.totems.external.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * One rule of a device's policy as shown and exported: every value is carried as text, as the policy engine gives it.
 */
@Data
public class PolicyDetailVO implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added or
     * removed, where a computed one would change with them.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text here, whereas PolicyCheckDetailVO keeps its row number as an Integer, so code moving a
     * number between the two must convert it.
     */
    private String number;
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
    private String protocol;
    private String time;
    private String idleTimeout;
    private String action;
    private String isAble;
    private String description;
    private String content;
    private String includeAddress;
    private String excludeAddress;
    private String referenceCount;
    private String policyHit;
    private String hitCount;
    private String policyLoose;
    private String policyUseRate;
    private String expireTime;
    /**
     * The one non-text field: as a Boolean wrapper it may be null besides true and false, and
     * Lombok names its accessors getSkipCheck and setSkipCheck rather than isSkipCheck.
     */
    private Boolean skipCheck;
    private String preSrcIp;
    private String postSrcIp;
    private String preDstIp;
    private String postDstIp;
    private String preService;
    private String preExcludeServices;
    private String postService;
    private String natType;
    private String natField;
    private String mask;
    private String nextStep;
    private String netDoor;
    private String vrf;
    private String weight;
    private String metric;
    private String distance;
    private String vendor;
    private String vendorName;
    private String ruleText;
    private String isVsys;
    private String vsysName;
    private String rootDeviceUuid;
    private String deviceUuid;
    private String deviceName;
    private String deviceShowName;
    private String deviceIp;
    private String deviceType;
    private String remark;
    private String optType;
    private String createdTime;
    private String lastModifiedTime;
}
