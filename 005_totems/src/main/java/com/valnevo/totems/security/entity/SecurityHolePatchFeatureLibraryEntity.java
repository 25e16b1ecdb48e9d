/*
 * Holds one link row joining a feature library to a security hole and a security patch by their
 * three UUIDs, along with creation and update timestamps. Unlike the other link entity here, it
 * carries its own times.
 */
package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * <p>
 * 特征库与安全漏洞，安全补丁关联表  实体类
 * </p>
 *
 */

@ApiModel(value="特征库与安全漏洞，安全补丁关联表")
public class SecurityHolePatchFeatureLibraryEntity extends BaseEntity {

    /**
     * This is a fixed serialization version; change it only when old serialized forms should be
     * rejected.
     */
    private static final long serialVersionUID=7106068923687849432L;


    @ApiModelProperty(value = "主键id")
    private Integer id;


    @ApiModelProperty(value = "UUID")
    private String uuid;


    /**
     * Refers to the feature library by UUID rather than by numeric id.
     */
    @ApiModelProperty(value = "特征库UUID")
    private String securityFeatureLibraryUuid;


    @ApiModelProperty(value = "安全漏洞UUID")
    private String securityHoleUuid;


    @ApiModelProperty(value = "安全补丁UUID")
    private String securityPatchUuid;


    /**
     * java.util.Date is mutable, and the getter returns the stored object itself, so a caller that
     * changes it changes this entity too.
     */
    @ApiModelProperty(value = "创建时间")
    private Date createTime;


    @ApiModelProperty(value = "更新时间")
    private Date updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSecurityFeatureLibraryUuid() {
        return securityFeatureLibraryUuid;
    }

    public void setSecurityFeatureLibraryUuid(String securityFeatureLibraryUuid) {
        this.securityFeatureLibraryUuid = securityFeatureLibraryUuid;
    }

    public String getSecurityHoleUuid() {
        return securityHoleUuid;
    }

    public void setSecurityHoleUuid(String securityHoleUuid) {
        this.securityHoleUuid = securityHoleUuid;
    }

    public String getSecurityPatchUuid() {
        return securityPatchUuid;
    }

    public void setSecurityPatchUuid(String securityPatchUuid) {
        this.securityPatchUuid = securityPatchUuid;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores the reference passed in, so later changes to that Date object show up here.
     */
    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
