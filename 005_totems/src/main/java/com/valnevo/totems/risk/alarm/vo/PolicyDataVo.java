/*
 * Holds one policy-list entry as a flat set of text fields: the rule list it belongs to, source
 * and destination domains and addresses, port, service and protocol, timing, action and enable
 * values, before-and-after address and service translation, and the device that owns it. Every
 * field is a String with a plain getter and setter, so nothing here parses, checks or derives a
 * value. The Swagger annotations only supply descriptions for generated API docs. Implementing
 * Serializable lets instances be written with standard Java serialization.
 */
package com.valnevo.totems.risk.alarm.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * The label given here is the model title shown in generated API docs and does not follow the
 * class name, so renaming the class leaves the docs unchanged.
 */
@ApiModel("策略列表详情实体类VO")
public class PolicyDataVo  implements Serializable {

    /**
     * A fixed UID keeps streams written earlier readable after compatible field changes; changing
     * the number makes those streams fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -7085216319820767690L;

    @ApiModelProperty("策略集名称")
    private String ruleListName;

    @ApiModelProperty("策略集uuid")
    private String ruleListUuid;

    @ApiModelProperty("策略名称")
    private String policyName;

    @ApiModelProperty("策略ID")
    private String policyId;

    @ApiModelProperty("源域")
    private String srcDomain;

    /**
     * Kept apart from the single source domain value above; each setter writes only its own field,
     * so nothing keeps the two in step.
     */
    @ApiModelProperty("源域所有")
    private String srcDomainAll;

    @ApiModelProperty("源ip")
    private String srcIp;

    @ApiModelProperty("目的域")
    private String dstDomain;

    @ApiModelProperty("目的域所有")
    private String dstDomainAll;

    @ApiModelProperty("目的ip")
    private String dstIp;

    /**
     * The port is held as text, so a single port, a range or an empty value all fit; no numeric or
     * range check is made.
     */
    @ApiModelProperty("目的端口")
    private String port;

    @ApiModelProperty("服务")
    private String service;

    @ApiModelProperty("协议")
    private String protocol;

    @ApiModelProperty("时间")
    private String time;

    /**
     * The annotation gives seconds as the unit, but the value is stored as text, so callers must
     * parse it and will receive null or non-numeric text unchanged.
     */
    @ApiModelProperty("安全策略老化时间(单位：秒s)")
    private String safeIdleTimeout;

    @ApiModelProperty("ACL策略老化时间(单位：秒s)")
    private String aclIdleTimeout;

    @ApiModelProperty("动作")
    private String action;

    /**
     * This flag is a String, not a boolean, so whatever convention the producer uses passes
     * through as-is.
     */
    @ApiModelProperty("是否生效")
    private String isAble;

    @ApiModelProperty("描述")
    private String decription;

    /**
     * The four translation fields pair a before and an after value for source and destination, but
     * they are set independently and no rule links a before value to its after value.
     */
    @ApiModelProperty("源IP转换前")
    private String presrcIpPre;

    @ApiModelProperty("源IP转换后")
    private String postsrcIpPre;

    @ApiModelProperty("目的IP转换前")
    private String predstIpPre;

    @ApiModelProperty("目的IP转换后")
    private String postdstIpPre;

    @ApiModelProperty("转换前服务")
    private String preService;

    @ApiModelProperty("转换前服务")
    private String postService;

    @ApiModelProperty("NAT类型")
    private String natType;

    @ApiModelProperty("厂商")
    private String vendor;

    /**
     * This virtual-device flag is text, and the root device id next to it is stored apart from the
     * device id, with nothing checking how the two relate.
     */
    @ApiModelProperty("是否虚拟设备 ")
    private String isVsys;

    @ApiModelProperty("主墙设备uuid ")
    private String rootDeviceUuid;

    @ApiModelProperty("设备uuid ")
    private String deviceUuid;

    @ApiModelProperty("设备名称 ")
    private String deviceName;

    @ApiModelProperty("设备IP ")
    private String deviceIp;

    public String getRuleListName() {
        return ruleListName;
    }

    public void setRuleListName(String ruleListName) {
        this.ruleListName = ruleListName;
    }

    public String getRuleListUuid() {
        return ruleListUuid;
    }

    public void setRuleListUuid(String ruleListUuid) {
        this.ruleListUuid = ruleListUuid;
    }

    public String getPolicyName() {
        return policyName;
    }


    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }


    public String getPolicyId() {
        return policyId;
    }


    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }


    public String getSrcDomain() {
        return srcDomain;
    }


    public void setSrcDomain(String srcDomain) {
        this.srcDomain = srcDomain;
    }


    public String getSrcDomainAll() {
        return srcDomainAll;
    }


    public void setSrcDomainAll(String srcDomainAll) {
        this.srcDomainAll = srcDomainAll;
    }


    public String getSrcIp() {
        return srcIp;
    }


    public void setSrcIp(String srcIp) {
        this.srcIp = srcIp;
    }


    public String getDstDomain() {
        return dstDomain;
    }


    public void setDstDomain(String dstDomain) {
        this.dstDomain = dstDomain;
    }


    public String getDstDomainAll() {
        return dstDomainAll;
    }


    public void setDstDomainAll(String dstDomainAll) {
        this.dstDomainAll = dstDomainAll;
    }


    public String getDstIp() {
        return dstIp;
    }


    public void setDstIp(String dstIp) {
        this.dstIp = dstIp;
    }


    public String getPort() {
        return port;
    }


    public void setPort(String port) {
        this.port = port;
    }


    public String getService() {
        return service;
    }


    public void setService(String service) {
        this.service = service;
    }


    public String getProtocol() {
        return protocol;
    }


    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }


    public String getTime() {
        return time;
    }


    public void setTime(String time) {
        this.time = time;
    }


    public String getSafeIdleTimeout() {
        return safeIdleTimeout;
    }


    public void setSafeIdleTimeout(String safeIdleTimeout) {
        this.safeIdleTimeout = safeIdleTimeout;
    }


    public String getAclIdleTimeout() {
        return aclIdleTimeout;
    }


    public void setAclIdleTimeout(String aclIdleTimeout) {
        this.aclIdleTimeout = aclIdleTimeout;
    }


    public String getAction() {
        return action;
    }


    public void setAction(String action) {
        this.action = action;
    }


    public String getIsAble() {
        return isAble;
    }


    public void setIsAble(String isAble) {
        this.isAble = isAble;
    }


    /**
     * The accessor names follow the field's spelling, so a bean-based JSON mapper exposes the
     * property under that spelling; renaming the getter and setter renames the property clients
     * see.
     */
    public String getDecription() {
        return decription;
    }


    public void setDecription(String decription) {
        this.decription = decription;
    }


    public String getPresrcIpPre() {
        return presrcIpPre;
    }


    public void setPresrcIpPre(String presrcIpPre) {
        this.presrcIpPre = presrcIpPre;
    }


    public String getPostsrcIpPre() {
        return postsrcIpPre;
    }


    public void setPostsrcIpPre(String postsrcIpPre) {
        this.postsrcIpPre = postsrcIpPre;
    }


    public String getPredstIpPre() {
        return predstIpPre;
    }


    public void setPredstIpPre(String predstIpPre) {
        this.predstIpPre = predstIpPre;
    }


    public String getPostdstIpPre() {
        return postdstIpPre;
    }


    public void setPostdstIpPre(String postdstIpPre) {
        this.postdstIpPre = postdstIpPre;
    }


    public String getPreService() {
        return preService;
    }


    public void setPreService(String preService) {
        this.preService = preService;
    }


    public String getPostService() {
        return postService;
    }


    public void setPostService(String postService) {
        this.postService = postService;
    }


    /**
     * NAT type is free text stored as given, so nothing limits it to a known set of values.
     */
    public String getNatType() {
        return natType;
    }


    public void setNatType(String natType) {
        this.natType = natType;
    }


    public String getVendor() {
        return vendor;
    }


    public void setVendor(String vendor) {
        this.vendor = vendor;
    }


    public String getIsVsys() {
        return isVsys;
    }


    public void setIsVsys(String isVsys) {
        this.isVsys = isVsys;
    }


    public String getRootDeviceUuid() {
        return rootDeviceUuid;
    }


    public void setRootDeviceUuid(String rootDeviceUuid) {
        this.rootDeviceUuid = rootDeviceUuid;
    }


    public String getDeviceUuid() {
        return deviceUuid;
    }


    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }


    public String getDeviceName() {
        return deviceName;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }


    public String getDeviceIp() {
        return deviceIp;
    }


    /**
     * Stores the argument as given, including null or untrimmed text, which holds for every setter
     * in this class.
     */
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

}
