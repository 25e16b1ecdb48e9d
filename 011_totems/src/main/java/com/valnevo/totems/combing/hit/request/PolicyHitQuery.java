/*
 * Carries one policy filter for policy-hit queries: vendor, policy ID, name, UUID and vsys, with
 * Swagger annotations describing each field in the generated API docs. PolicyHitQueryRequest holds
 * a list of these as its policy conditions.
 */
package com.valnevo.totems.combing.hit.request;

import com.valnevo.totems.combing.hit.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * <p>Title:PolicyHitQuery.java </p>
 * <p>Description:    命中收敛-策略命中    查询条件封装 </p>
 */
@ApiModel("命中收敛-策略命中Query")
public class PolicyHitQuery extends BaseEntity {
    /**
     * Also present on PolicyHitQueryRequest, so a filter can name its own vendor separate from the
     * request-level one.
     */
    @ApiModelProperty("厂商id")
    private String vendorId;

    /**
     * 策略id
     */
    @ApiModelProperty("策略id")
    private String policyId;

    /**
     * 策略名称
     */
    @ApiModelProperty("策略名称")
    private String policyName;

    @ApiModelProperty("虚墙名称")
    private String vsys;

    /**
     * 策略UUID
     */
    @ApiModelProperty("策略UUID")
    private String policyUuid;

    /**
     * Getters and setters only store and return values; nothing trims, validates or defaults them,
     * so unset filters come back null.
     */
    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getVsys() {
        return vsys;
    }

    public void setVsys(String vsys) {
        this.vsys = vsys;
    }

    public String getPolicyUuid() {
        return policyUuid;
    }

    public void setPolicyUuid(String policyUuid) {
        this.policyUuid = policyUuid;
    }
}
