/*
 * Search criteria for paging and filtering compliance rules. The object is passed as the parameter
 * object to the rules mapper's paged and by-name queries. The getters default paging values, so a
 * request without paging fields still produces page 1 of size 10.
 */
package com.valnevo.totems.risk.compliance.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel(value = "合规规则分页搜索")
public class ComplianceRulesForPageDTO {

    /**
     * 主键id
     */
    @ApiModelProperty(value = "主键id")
    private Long id;

    /**
     * 源区域id
     */
    @ApiModelProperty(value = "源区域id")
    private String srcDistrictId;

    /**
     * 目的区域id
     */
    @ApiModelProperty(value = "目的区域id")
    private String dstDistrictId;

    /**
     * 规则id
     */
    @ApiModelProperty(value = "规则id")
    private String ruleId;

    /**
     * 源地址名称
     */
    @ApiModelProperty(value = "源地址名称")
    private String srcAddressName;

    /**
     * 目的地址名称
     */
    @ApiModelProperty(value = "目的地址名称")
    private String dstAddressName;

    /**
     * 服务名称
     */
    @ApiModelProperty(value = "服务名称")
    private String serviceName;

    /**
     * 规则类型：0：区域规则，全局规则
     */
    @ApiModelProperty(value = "规则类型：0：区域规则，全局规则")
    private Integer ruleType;

    /**
     * 规则级别：1拒绝访问 2 审批后开通 3按需开通
     */
    @ApiModelProperty(value = "规则级别：1拒绝访问 2 审批后开通 3按需开通")
    private Integer ruleLevel;

    /**
     * 页面大小
     */
    @ApiModelProperty(value = "页面大小")
    private Integer pageSize;

    /**
     * 当前页
     */
    @ApiModelProperty(value = "当前页")
    private Integer currentPage;

    /**
     * 排除的地址
     */
    private String excludeAddress;

    public String getExcludeAddress() {
        return excludeAddress;
    }

    public void setExcludeAddress(String excludeAddress) {
        this.excludeAddress = excludeAddress;
    }

    public Integer getRuleLevel() {
        return ruleLevel;
    }

    public void setRuleLevel(Integer ruleLevel) {
        this.ruleLevel = ruleLevel;
    }

    public Integer getRuleType() {
        return ruleType;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getPageSize() {
        // MyBatis reads properties through getters, so the SQL sees 10 when pageSize is null. An
        // explicit 0 or a negative value is passed through unchanged.
        return pageSize == null ? 10 : pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getCurrentPage() {
        // A null currentPage becomes 1. For example, currentPage=3 with the default size gives
        // rows 21 to 30 if the SQL offsets by (page-1)*size.
        return currentPage == null ? 1 : currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        // ruleId is the only trimmed field, so " R1 " is stored as "R1" while null stays null.
        // Other string filters keep their surrounding spaces.
        this.ruleId = ruleId == null ? null : ruleId.trim();
    }

    public String getSrcDistrictId() {
        return srcDistrictId;
    }

    public void setSrcDistrictId(String srcDistrictId) {
        this.srcDistrictId = srcDistrictId;
    }

    public String getDstDistrictId() {
        return dstDistrictId;
    }

    public void setDstDistrictId(String dstDistrictId) {
        this.dstDistrictId = dstDistrictId;
    }

    public String getSrcAddressName() {
        return srcAddressName;
    }

    public void setSrcAddressName(String srcAddressName) {
        this.srcAddressName = srcAddressName;
    }

    public String getDstAddressName() {
        return dstAddressName;
    }

    public void setDstAddressName(String dstAddressName) {
        this.dstAddressName = dstAddressName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String toString() {
        // Inherits Object's output, so filter values do not appear in logs.
        return super.toString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
