/*
 * Holds one link row that ties a process on an affected business to both a security hole and a
 * security patch, each identified by its UUID. It also records the process's PID, name and start
 * parameters, plus the dependency package it relies on and that package's version.
 */
package com.valnevo.totems.security.entity;

import com.valnevo.totems.common.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * <p>
 * 受影响的业务与安全漏洞，安全补丁关联表  实体类
 * </p>
 *
 */

@ApiModel(value="受影响的业务与安全漏洞，安全补丁关联表")
public class SecurityHolePatchAffectBusinessEntity extends BaseEntity {

    /**
     * Changing this value breaks reading of instances serialized under the old one.
     */
    private static final long serialVersionUID=-8388033703015354715L;


    @ApiModelProperty(value = "主键id")
    private Integer id;


    @ApiModelProperty(value = "UUID")
    private String uuid;


    @ApiModelProperty(value = "安全漏洞UUID")
    private String securityHoleUuid;


    /**
     * Stored next to securityHoleUuid, so each row names both the hole and the patch it concerns.
     */
    @ApiModelProperty(value = "安全补丁UUID")
    private String securityPatchUuid;


    /**
     * The PID is kept as a String, so non-numeric values are not rejected here.
     */
    @ApiModelProperty(value = "PID")
    private String pid;


    @ApiModelProperty(value = "进程名称")
    private String name;


    /**
     * Annotated as the process start parameters, stored as a single String.
     */
    @ApiModelProperty(value = "启动参数")
    private String parameters;


    @ApiModelProperty(value = "依赖包")
    private String dependPackage;


    /**
     * Version of the package in dependPackage, kept as free text.
     */
    @ApiModelProperty(value = "包版本")
    private String dependPackageVersion;

    public Integer getId() {
        return id;
    }

    /**
     * No validation is done: the id is stored even when null.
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

    public String getSecurityPatchUuid() {
        return securityPatchUuid;
    }

    public void setSecurityPatchUuid(String securityPatchUuid) {
        this.securityPatchUuid = securityPatchUuid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getDependPackage() {
        return dependPackage;
    }

    public void setDependPackage(String dependPackage) {
        this.dependPackage = dependPackage;
    }

    public String getDependPackageVersion() {
        return dependPackageVersion;
    }

    public void setDependPackageVersion(String dependPackageVersion) {
        this.dependPackageVersion = dependPackageVersion;
    }
}
