/*
 * Adds one string field, featureNames, to the inherited patch entity fields for list views, and
 * the Swagger annotations describe it in the generated API docs.
 */
package com.valnevo.totems.security.vo;

import com.valnevo.totems.security.entity.SecurityPatchEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Description : 安全补丁表格VO
 */

@ApiModel(value = "安全补丁列表")
public class SecurityPatchVO extends SecurityPatchEntity {
    /**
     * 序列号
     */
    private static final long serialVersionUID = -8946158896643941611L;

    /**
     * Holds the whole feature-name collection as a single String and stays null until
     * setFeatureNames is called.
     */
    @ApiModelProperty(value = "特征名称集合")
    private String featureNames;

    public String getFeatureNames() {
        return featureNames;
    }

    public void setFeatureNames(String featureNames) {
        this.featureNames = featureNames;
    }
}
