/*
 * Request body for the compliance-manage menu, carrying a single required objectName.
 */
package com.valnevo.totems.risk.compliance.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

@ApiModel(value = "合规管理菜单栏")
public class ComplianceManageMenuDTO {

    @ApiModelProperty(value = "对象类型 0：地址对象 1：服务对象")
    @NotNull(message = "对象类型不能为空")
    private String objectName;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so logs show the class name and hash rather than
        // objectName.
        return super.toString();
    }
}
