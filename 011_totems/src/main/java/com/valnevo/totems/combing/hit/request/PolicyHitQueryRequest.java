/*
 * Request body for the policy-hit query: a device and vendor, a list of per-policy filters, a list
 * of policy UUIDs, a time type and a start and end timestamp. Field descriptions come from the
 * Swagger annotations; nothing here checks that startTime precedes endTime or that the lists are
 * non-empty.
 */
package com.valnevo.totems.combing.hit.request;

import com.valnevo.totems.combing.hit.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * <p>Title:PolicyHitQueryRequest.java </p>
 * <p>Description:    命中收敛-策略命中    请求 </p>
 */
@ApiModel("命中收敛-策略命中 QueryRequest")
public class PolicyHitQueryRequest extends BaseEntity {
    @ApiModelProperty("设备Id UUID")
    private String devId;

    @ApiModelProperty("厂商id")
    private String vendorId;

    /**
     * Each element is a PolicyHitQuery that carries its own vendorId, policyId, name, vsys and
     * UUID.
     */
    @ApiModelProperty("策略条件")
    private List<PolicyHitQuery> policyHitQuery;

    /**
     * 策略UUID 集合
     */
    @ApiModelProperty("策略UUID 集合")
    private List<String> policyUuid;

    /**
     * 时间类型
     */
    @ApiModelProperty("时间类型")
    private String timeType;

    /**
     * 开始时间
     */
    @ApiModelProperty("开始时间戳")
    private Long startTime;

    /**
     * 结束时间
     */
    @ApiModelProperty("结束时间戳")
    private Long endTime;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this request.
     */
    public List<PolicyHitQuery> getPolicyHitQuery() {
        return policyHitQuery;
    }

    public void setPolicyHitQuery(List<PolicyHitQuery> policyHitQuery) {
        this.policyHitQuery = policyHitQuery;
    }

    public List<String> getPolicyUuid() {
        return policyUuid;
    }

    public void setPolicyUuid(List<String> policyUuid) {
        this.policyUuid = policyUuid;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    /**
     * Long wrappers: an unset bound is null, and unboxing it to long throws a
     * NullPointerException.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }
}
