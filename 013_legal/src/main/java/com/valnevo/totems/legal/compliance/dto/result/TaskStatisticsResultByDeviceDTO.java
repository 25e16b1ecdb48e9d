/*
 * A mutable data holder for a device uuid, an optional status code and two paging values,
 * described for API documentation by the Swagger annotations. Its @NotNull constraints apply only
 * when a Bean Validation implementation checks the object, and status has none, so it may be null.
 * equals and hashCode cover the same four fields in the same order, so an instance used as a hash
 * key must not be changed while it is stored.
 */
package com.valnevo.totems.legal.compliance.dto.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * @desc   任务视角-展示设备合规性
 **/
@ApiModel("任务视角展示设备合规性")
public class TaskStatisticsResultByDeviceDTO {

    /**设备uuid*/
    @NotNull(message = "设备的Uuid不能为空")
    @ApiModelProperty(value = "设备uuid",required = true)
    private String deviceUuid;

    /**
     * 合规0；没有匹配上就是违规1
     */
    @ApiModelProperty(value = "合规0；没有匹配上就是违规1")
    private Integer status;

    /**页面大小*/
    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小",required = true)
    private Integer pageSize;

    /**当前页*/
    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页",required = true)
    private Integer pageIndex;

    public String getDeviceUuid() {
        return this.deviceUuid;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public Integer getPageIndex() {
        return this.pageIndex;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageIndex(final Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Compares deviceUuid, status, pageSize and pageIndex in that order, treating two nulls as
     * equal; canEqual on the other side keeps the result symmetric when a subclass overrides it.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TaskStatisticsResultByDeviceDTO)) return false;
        final TaskStatisticsResultByDeviceDTO other = (TaskStatisticsResultByDeviceDTO) o;
        if (!other.canEqual(this)) return false;
        final Object this$deviceUuid = this.getDeviceUuid();
        final Object other$deviceUuid = other.getDeviceUuid();
        if (this$deviceUuid == null ? other$deviceUuid != null : !this$deviceUuid.equals(other$deviceUuid))
            return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$pageSize = this.getPageSize();
        final Object other$pageSize = other.getPageSize();
        if (this$pageSize == null ? other$pageSize != null : !this$pageSize.equals(other$pageSize)) return false;
        final Object this$pageIndex = this.getPageIndex();
        final Object other$pageIndex = other.getPageIndex();
        if (this$pageIndex == null ? other$pageIndex != null : !this$pageIndex.equals(other$pageIndex)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof TaskStatisticsResultByDeviceDTO;
    }

    /**
     * Starts at 1 and for each field multiplies by 59 and adds the field hash, or 43 for null;
     * Integer hashes equal their values, so with deviceUuid and status null, pageSize 10 and
     * pageIndex 1 the steps are 102, 6061, 357609 and 21098932.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $deviceUuid = this.getDeviceUuid();
        result = result * PRIME + ($deviceUuid == null ? 43 : $deviceUuid.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $pageSize = this.getPageSize();
        result = result * PRIME + ($pageSize == null ? 43 : $pageSize.hashCode());
        final Object $pageIndex = this.getPageIndex();
        result = result * PRIME + ($pageIndex == null ? 43 : $pageIndex.hashCode());
        return result;
    }

    /**
     * Null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "TaskStatisticsResultByDeviceDTO(deviceUuid=" + this.getDeviceUuid() + ", status=" + this.getStatus() + ", pageSize=" + this.getPageSize() + ", pageIndex=" + this.getPageIndex() + ")";
    }
}
