/*
 * Holds one detail record for a security hole as mutable bean properties, linked to its parent
 * hole by securityHoleUuid. The mapper reads and fills it through the getters and setters. The
 * @ApiModelProperty texts give each field's meaning in the generated API description.
 */
package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * <p>
 * 安全漏洞详细信息  实体类
 * </p>
 *
 */

@ApiModel(value="安全漏洞详细信息")
public class SecurityHoleInfoEntity extends BaseEntity {

    /**
     * Java serialization checks this value when reading back a stored instance, so changing it
     * makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID=-1447318900346143827L;


    /**
     * This is an Integer rather than an int so it can be null. Passing a null id to the mapper's
     * int id parameters fails with a NullPointerException on unboxing.
     */
    @ApiModelProperty(value = "主键id")
    private Integer id;


    @ApiModelProperty(value = "UUID")
    private String uuid;


    /**
     * Points at the parent hole by its UUID, not by its numeric id.
     */
    @ApiModelProperty(value = "安全漏洞UUID")
    private String securityHoleUuid;


    @ApiModelProperty(value = "漏洞描述")
    private String description;


    @ApiModelProperty(value = "基本信息")
    private String basicInfo;


    /**
     * Annotated as the exploitation information for the hole.
     */
    @ApiModelProperty(value = "漏洞利用信息")
    private String useInfo;


    @ApiModelProperty(value = "验证信息")
    private String verifyInfo;


    /**
     * Free-text repair advice. Like the other text fields, it is a plain String with no length
     * limit enforced by this class.
     */
    @ApiModelProperty(value = "修复建议")
    private String repairAdvice;


    @ApiModelProperty(value = "参考信息")
    private String referenceInfo;


    @ApiModelProperty(value = "发布信息")
    private String publishInfo;


    @ApiModelProperty(value = "风险信息")
    private String riskInfo;

    public Integer getId() {
        return id;
    }

    /**
     * Setters store the value as given, with no validation, so null and empty strings are
     * accepted.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSecurityHoleUuid() {
        return securityHoleUuid;
    }

    public void setSecurityHoleUuid(String securityHoleUuid) {
        this.securityHoleUuid = securityHoleUuid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBasicInfo() {
        return basicInfo;
    }

    public void setBasicInfo(String basicInfo) {
        this.basicInfo = basicInfo;
    }

    public String getUseInfo() {
        return useInfo;
    }

    public void setUseInfo(String useInfo) {
        this.useInfo = useInfo;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public String getRepairAdvice() {
        return repairAdvice;
    }

    public void setRepairAdvice(String repairAdvice) {
        this.repairAdvice = repairAdvice;
    }

    public String getReferenceInfo() {
        return referenceInfo;
    }

    public void setReferenceInfo(String referenceInfo) {
        this.referenceInfo = referenceInfo;
    }

    public String getPublishInfo() {
        return publishInfo;
    }

    public void setPublishInfo(String publishInfo) {
        this.publishInfo = publishInfo;
    }

    public String getRiskInfo() {
        return riskInfo;
    }

    public void setRiskInfo(String riskInfo) {
        this.riskInfo = riskInfo;
    }
}
