/*
 * Carries the filter and paging parameters of a device list query as a mutable bean: each filter
 * is a nullable String, several of which the API annotations describe as comma-separated code
 * lists, and the page position starts at page 1 with 20 rows. Callers fill it through the setters
 * and read it through the getters. Nothing here splits, trims or validates the strings, so parsing
 * and checking the codes is left to whatever consumes the object. equals, hashCode and toString
 * each read all fourteen fields through their getters, so two instances match only when all
 * fourteen values match, nulls included.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("设备列表分页参数")
public class DevicePageDTO {

    @ApiModelProperty("分组层级，左侧分组树选择")
    private String branchLevel;

    /**
     * Stored exactly as given, for example "1,3". The setter does not split the list or check that
     * each code is one of the values in the annotation's example.
     */
    @ApiModelProperty(value = "分类，多个用逗号隔开", example = "1可疑主机 2未分类 3已分类")
    private String deviceTypeHandlerStr;

    @ApiModelProperty("任务名称")
    private String taskName;

    @ApiModelProperty("地址范围")
    private String addressRange;

    @ApiModelProperty("任务uuid")
    private String discoverTaskUuid;

    @ApiModelProperty("设备名称")
    private String deviceName;

    /**
     * Like the other comma-separated filters, this holds the raw text, so "0,3" and "3,0" are
     * different values to equals and hashCode even if they select the same devices.
     */
    @ApiModelProperty(value = "类型，多个用逗号隔开", example = "0-防火墙, 1-路由, 2-负载, 3-交换")
    private String deviceTypeStr;

    @ApiModelProperty("列表多选分组，多个逗号分开")
    private String branchStr;

    @ApiModelProperty("厂商，多个逗号分开")
    private String vendorStr;

    @ApiModelProperty(value = "部署层级，多个逗号分开", example = "2-二层部署，3-三层部署")
    private String deployStr;

    @ApiModelProperty(value = "是否有链路，多个逗号分开", example = "0无 1有")
    private String isImportStr;

    @ApiModelProperty(value = "状态，多个用逗号隔开", example = "0离线 1在线 5未知")
    private String statusStr;

    /**
     * Defaults to 1 at construction, so a request that never sets it asks for the first page.
     * setCurrentPage accepts null or values below 1 without a check, and the default is then lost.
     */
    @ApiModelProperty("当前页")
    private Integer currentPage = 1;

    /**
     * Defaults to 20 rows. Like currentPage, it can be overwritten with null, zero or a negative
     * number, because the setter does no range check.
     */
    @ApiModelProperty("每页显示记录数")
    private Integer pageSize = 20;

    public String getBranchLevel() {
        return branchLevel;
    }

    public String getDeviceTypeHandlerStr() {
        return deviceTypeHandlerStr;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getAddressRange() {
        return addressRange;
    }

    public String getDiscoverTaskUuid() {
        return discoverTaskUuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceTypeStr() {
        return deviceTypeStr;
    }

    public String getBranchStr() {
        return branchStr;
    }

    public String getVendorStr() {
        return vendorStr;
    }

    public String getDeployStr() {
        return deployStr;
    }

    public String getIsImportStr() {
        return isImportStr;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setBranchLevel(final String branchLevel) {
        this.branchLevel = branchLevel;
    }

    public void setDeviceTypeHandlerStr(final String deviceTypeHandlerStr) {
        this.deviceTypeHandlerStr = deviceTypeHandlerStr;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setAddressRange(final String addressRange) {
        this.addressRange = addressRange;
    }

    public void setDiscoverTaskUuid(final String discoverTaskUuid) {
        this.discoverTaskUuid = discoverTaskUuid;
    }

    public void setDeviceName(final String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceTypeStr(final String deviceTypeStr) {
        this.deviceTypeStr = deviceTypeStr;
    }

    public void setBranchStr(final String branchStr) {
        this.branchStr = branchStr;
    }

    public void setVendorStr(final String vendorStr) {
        this.vendorStr = vendorStr;
    }

    public void setDeployStr(final String deployStr) {
        this.deployStr = deployStr;
    }

    public void setIsImportStr(final String isImportStr) {
        this.isImportStr = isImportStr;
    }

    public void setStatusStr(final String statusStr) {
        this.statusStr = statusStr;
    }

    public void setCurrentPage(final Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Compares the fields one by one in declaration order and returns false at the first mismatch.
     * Each pair is compared null-safely: two nulls count as equal, and null against a non-null
     * value does not. Example: two fresh instances with no setter called both hold null filters,
     * currentPage 1 and pageSize 20, so they are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DevicePageDTO)) return false;
        final DevicePageDTO other = (DevicePageDTO) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // can then refuse equality with a plain DevicePageDTO, and a.equals(b) still agrees with
        // b.equals(a).
        if (!other.canEqual(this)) return false;
        final Object this$branchLevel = this.getBranchLevel();
        final Object other$branchLevel = other.getBranchLevel();
        if (this$branchLevel == null ? other$branchLevel != null : !this$branchLevel.equals(other$branchLevel))
            return false;
        final Object this$deviceTypeHandlerStr = this.getDeviceTypeHandlerStr();
        final Object other$deviceTypeHandlerStr = other.getDeviceTypeHandlerStr();
        if (this$deviceTypeHandlerStr == null ? other$deviceTypeHandlerStr != null : !this$deviceTypeHandlerStr.equals(other$deviceTypeHandlerStr))
            return false;
        final Object this$taskName = this.getTaskName();
        final Object other$taskName = other.getTaskName();
        if (this$taskName == null ? other$taskName != null : !this$taskName.equals(other$taskName)) return false;
        final Object this$addressRange = this.getAddressRange();
        final Object other$addressRange = other.getAddressRange();
        if (this$addressRange == null ? other$addressRange != null : !this$addressRange.equals(other$addressRange))
            return false;
        final Object this$discoverTaskUuid = this.getDiscoverTaskUuid();
        final Object other$discoverTaskUuid = other.getDiscoverTaskUuid();
        if (this$discoverTaskUuid == null ? other$discoverTaskUuid != null : !this$discoverTaskUuid.equals(other$discoverTaskUuid))
            return false;
        final Object this$deviceName = this.getDeviceName();
        final Object other$deviceName = other.getDeviceName();
        if (this$deviceName == null ? other$deviceName != null : !this$deviceName.equals(other$deviceName))
            return false;
        final Object this$deviceTypeStr = this.getDeviceTypeStr();
        final Object other$deviceTypeStr = other.getDeviceTypeStr();
        if (this$deviceTypeStr == null ? other$deviceTypeStr != null : !this$deviceTypeStr.equals(other$deviceTypeStr))
            return false;
        final Object this$branchStr = this.getBranchStr();
        final Object other$branchStr = other.getBranchStr();
        if (this$branchStr == null ? other$branchStr != null : !this$branchStr.equals(other$branchStr)) return false;
        final Object this$vendorStr = this.getVendorStr();
        final Object other$vendorStr = other.getVendorStr();
        if (this$vendorStr == null ? other$vendorStr != null : !this$vendorStr.equals(other$vendorStr))
            return false;
        final Object this$deployStr = this.getDeployStr();
        final Object other$deployStr = other.getDeployStr();
        if (this$deployStr == null ? other$deployStr != null : !this$deployStr.equals(other$deployStr))
            return false;
        final Object this$isImportStr = this.getIsImportStr();
        final Object other$isImportStr = other.getIsImportStr();
        if (this$isImportStr == null ? other$isImportStr != null : !this$isImportStr.equals(other$isImportStr))
            return false;
        final Object this$statusStr = this.getStatusStr();
        final Object other$statusStr = other.getStatusStr();
        if (this$statusStr == null ? other$statusStr != null : !this$statusStr.equals(other$statusStr)) return false;
        // The page fields are Integer objects compared with equals, so 20 and 20 match even when
        // they are distinct boxed instances, which a comparison with == would not guarantee.
        final Object this$currentPage = this.getCurrentPage();
        final Object other$currentPage = other.getCurrentPage();
        if (this$currentPage == null ? other$currentPage != null : !this$currentPage.equals(other$currentPage))
            return false;
        final Object this$pageSize = this.getPageSize();
        final Object other$pageSize = other.getPageSize();
        if (this$pageSize == null ? other$pageSize != null : !this$pageSize.equals(other$pageSize)) return false;
        return true;
    }

    /**
     * Only equals calls this. A subclass that adds its own fields should override it to accept
     * only its own type, or equality with the parent would ignore those fields.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DevicePageDTO;
    }

    /**
     * Folds every field into one int: it multiplies the running value by 59 and adds the field's
     * hash, using 43 for null, so objects equal by equals always get the same hash. Example for a
     * fresh instance: each of the twelve null filters adds 43, then currentPage adds
     * Integer.hashCode(1) = 1 and pageSize adds 20. The arithmetic wraps silently on int overflow.
     * Because the fields are mutable, changing one after the object goes into a HashSet, or
     * becomes a HashMap key, changes its hash and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $branchLevel = this.getBranchLevel();
        result = result * PRIME + ($branchLevel == null ? 43 : $branchLevel.hashCode());
        final Object $deviceTypeHandlerStr = this.getDeviceTypeHandlerStr();
        result = result * PRIME + ($deviceTypeHandlerStr == null ? 43 : $deviceTypeHandlerStr.hashCode());
        final Object $taskName = this.getTaskName();
        result = result * PRIME + ($taskName == null ? 43 : $taskName.hashCode());
        final Object $addressRange = this.getAddressRange();
        result = result * PRIME + ($addressRange == null ? 43 : $addressRange.hashCode());
        final Object $discoverTaskUuid = this.getDiscoverTaskUuid();
        result = result * PRIME + ($discoverTaskUuid == null ? 43 : $discoverTaskUuid.hashCode());
        final Object $deviceName = this.getDeviceName();
        result = result * PRIME + ($deviceName == null ? 43 : $deviceName.hashCode());
        final Object $deviceTypeStr = this.getDeviceTypeStr();
        result = result * PRIME + ($deviceTypeStr == null ? 43 : $deviceTypeStr.hashCode());
        final Object $branchStr = this.getBranchStr();
        result = result * PRIME + ($branchStr == null ? 43 : $branchStr.hashCode());
        final Object $vendorStr = this.getVendorStr();
        result = result * PRIME + ($vendorStr == null ? 43 : $vendorStr.hashCode());
        final Object $deployStr = this.getDeployStr();
        result = result * PRIME + ($deployStr == null ? 43 : $deployStr.hashCode());
        final Object $isImportStr = this.getIsImportStr();
        result = result * PRIME + ($isImportStr == null ? 43 : $isImportStr.hashCode());
        final Object $statusStr = this.getStatusStr();
        result = result * PRIME + ($statusStr == null ? 43 : $statusStr.hashCode());
        final Object $currentPage = this.getCurrentPage();
        result = result * PRIME + ($currentPage == null ? 43 : $currentPage.hashCode());
        final Object $pageSize = this.getPageSize();
        result = result * PRIME + ($pageSize == null ? 43 : $pageSize.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Joins every field with its name. String concatenation prints a null field as the text
        // "null", so this never throws on unset filters and can be logged at any stage of filling.
        return "DevicePageDTO(branchLevel=" + this.getBranchLevel() + ", deviceTypeHandlerStr=" + this.getDeviceTypeHandlerStr() + ", taskName=" + this.getTaskName() + ", addressRange=" + this.getAddressRange() + ", discoverTaskUuid=" + this.getDiscoverTaskUuid() + ", deviceName=" + this.getDeviceName() + ", deviceTypeStr=" + this.getDeviceTypeStr() + ", branchStr=" + this.getBranchStr() + ", vendorStr=" + this.getVendorStr() + ", deployStr=" + this.getDeployStr() + ", isImportStr=" + this.getIsImportStr() + ", statusStr=" + this.getStatusStr() + ", currentPage=" + this.getCurrentPage() + ", pageSize=" + this.getPageSize() + ")";
    }
}
