/*
 * Holds the parameters of a paged suggestion search: a policy id, page number and page size, a
 * device id and a PolicyDetailVO with the record's basic details. It is a Serializable holder with
 * plain accessors. equals, hashCode and toString all use the same five fields, so two requests
 * with equal values compare equal and hash alike.
 */
package com.valnevo.totems.combing.hit.dto;

import com.valnevo.totems.external.vo.PolicyDetailVO;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class SuggestSearchDTO implements Serializable {

    /**
     * 策略id
     */
    @ApiModelProperty(value = "策略id")
    private String policyUuid;

    /**
     * 页数
     */
    @ApiModelProperty(value = "页数")
    private Integer page;

    /**
     * 每页大小
     */
    @ApiModelProperty(value = "每页条数")
    private Integer limit;

    // 查询条件
    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;


    /**
     * 记录基本信息
     */
    @ApiModelProperty(value = "记录基本信息")
    private PolicyDetailVO policyDetailVO;

    public String getPolicyUuid() {
        return this.policyUuid;
    }

    public Integer getPage() {
        return this.page;
    }

    public Integer getLimit() {
        return this.limit;
    }

    public String getDeviceUuid() {
        return this.deviceUuid;
    }

    public PolicyDetailVO getPolicyDetailVO() {
        return this.policyDetailVO;
    }

    public void setPolicyUuid(final String policyUuid) {
        this.policyUuid = policyUuid;
    }

    public void setPage(final Integer page) {
        this.page = page;
    }

    public void setLimit(final Integer limit) {
        this.limit = limit;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setPolicyDetailVO(final PolicyDetailVO policyDetailVO) {
        this.policyDetailVO = policyDetailVO;
    }

    /**
     * Compares the fields in declared order and stops at the first difference; a null field equals
     * only a null field in the other object, and policyDetailVO is compared through its own
     * equals.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object o) {
        if (o == this) return true;
        if (!(o instanceof SuggestSearchDTO)) return false;
        final SuggestSearchDTO other = (SuggestSearchDTO) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain SuggestSearchDTO, which keeps equals symmetric when fields are
        // added in a subclass.
        if (!other.canEqual(this)) return false;
        final java.lang.Object this$policyUuid = this.getPolicyUuid();
        final java.lang.Object other$policyUuid = other.getPolicyUuid();
        if (this$policyUuid == null ? other$policyUuid != null : !this$policyUuid.equals(other$policyUuid))
            return false;
        final java.lang.Object this$page = this.getPage();
        final java.lang.Object other$page = other.getPage();
        if (this$page == null ? other$page != null : !this$page.equals(other$page)) return false;
        final java.lang.Object this$limit = this.getLimit();
        final java.lang.Object other$limit = other.getLimit();
        if (this$limit == null ? other$limit != null : !this$limit.equals(other$limit)) return false;
        final java.lang.Object this$deviceUuid = this.getDeviceUuid();
        final java.lang.Object other$deviceUuid = other.getDeviceUuid();
        if (this$deviceUuid == null ? other$deviceUuid != null : !this$deviceUuid.equals(other$deviceUuid))
            return false;
        final java.lang.Object this$policyDetailVO = this.getPolicyDetailVO();
        final java.lang.Object other$policyDetailVO = other.getPolicyDetailVO();
        if (this$policyDetailVO == null ? other$policyDetailVO != null : !this$policyDetailVO.equals(other$policyDetailVO))
            return false;
        return true;
    }

    /**
     * A subclass that adds fields to equals must override this to accept only its own type;
     * otherwise a base instance could equal a subclass instance with different extra fields.
     */
    protected boolean canEqual(final java.lang.Object other) {
        return other instanceof SuggestSearchDTO;
    }

    @java.lang.Override
    public int hashCode() {
        // Each field folds in as result = result * 59 + fieldHash, with 43 for null; with all five
        // fields null: 1 → 102 → 6061 → 357642 → 21100921 → 1244954382. Larger values wrap around
        // in int arithmetic.
        final int PRIME = 59;
        int result = 1;
        final java.lang.Object $policyUuid = this.getPolicyUuid();
        result = result * PRIME + ($policyUuid == null ? 43 : $policyUuid.hashCode());
        final java.lang.Object $page = this.getPage();
        result = result * PRIME + ($page == null ? 43 : $page.hashCode());
        final java.lang.Object $limit = this.getLimit();
        result = result * PRIME + ($limit == null ? 43 : $limit.hashCode());
        final java.lang.Object $deviceUuid = this.getDeviceUuid();
        result = result * PRIME + ($deviceUuid == null ? 43 : $deviceUuid.hashCode());
        final java.lang.Object $policyDetailVO = this.getPolicyDetailVO();
        result = result * PRIME + ($policyDetailVO == null ? 43 : $policyDetailVO.hashCode());
        return result;
    }

    @java.lang.Override
    public java.lang.String toString() {
        // Null fields print as "null", and policyDetailVO prints through its own toString.
        return "SuggestSearchDTO(policyUuid=" + this.getPolicyUuid() + ", page=" + this.getPage() + ", limit=" + this.getLimit() + ", deviceUuid=" + this.getDeviceUuid() + ", policyDetailVO=" + this.getPolicyDetailVO() + ")";
    }

}
