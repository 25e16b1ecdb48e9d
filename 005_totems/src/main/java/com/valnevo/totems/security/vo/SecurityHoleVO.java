/*
 * Adds one string field, featureNames, to the inherited vulnerability entity fields for list
 * views, and the Swagger annotations describe it in the generated API docs.
 */
package com.valnevo.totems.security.vo;

import com.valnevo.totems.security.entity.SecurityHoleEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * @Description :安全漏洞表格VO
 */

@ApiModel(value = "安全漏洞列表")
public class SecurityHoleVO extends SecurityHoleEntity {
    /**
     * 序列号
     */
    private static final long serialVersionUID = -412574536102222510L;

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
