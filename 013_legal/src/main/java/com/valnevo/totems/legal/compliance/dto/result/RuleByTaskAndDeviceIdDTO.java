/*
 * A mutable data holder for a task uuid, a device uuid, a status code, a violation-severity code
 * and two paging values, exposed through plain getters and setters and described for API
 * documentation by the Swagger annotations. The @NotNull constraints take effect only when a Bean
 * Validation implementation validates the object; status and violationSeverity carry none, so null
 * passes for them. equals, hashCode and toString all read the fields through the getters, so the
 * three stay consistent with each other as long as a new field is added to all three together.
 */
package com.valnevo.totems.legal.compliance.dto.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

/**
 * @desc   规则维度-展示设备信息
 **/
@ApiModel("规则维度展示设备信息")
public class RuleByTaskAndDeviceIdDTO {

    /**业务uuid*/
    @NotNull(message = "任务的taskUuid不能为空")
    @ApiModelProperty(value = "业务uuid",required = true)
    private String taskUuid;

    /**
     * 状态，运行规则后，得到匹配结果，若匹配上，则违规等级就是规则的等级，视为合规0；没有匹配上就是违规1
     */
    @ApiModelProperty(value = "状态，运行规则后，得到匹配结果，若匹配上，则违规等级就是规则的等级，视为合规0；没有匹配上就是违规1",required = true)
    private Integer status;
    /**
     * 违规等级：0严重、1重要、2次要、3合规(不匹配时)
     */
    @ApiModelProperty(value = "违规等级：0严重、1重要、2次要、3合规(不匹配时)")
    private Integer violationSeverity;

    /**设备uuid*/
    @NotNull(message = "设备的deviceUuid不能为空")
    @ApiModelProperty(value = "设备uuid",required = true)
    private String deviceUuid;

     /**页面大小*/
    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小", required = true)
    private Integer pageSize;

    /**当前页*/
    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页",required = true)
    private Integer pageIndex;

    public String getTaskUuid() {
        return this.taskUuid;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getViolationSeverity() {
        return this.violationSeverity;
    }

    public String getDeviceUuid() {
        return this.deviceUuid;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public Integer getPageIndex() {
        return this.pageIndex;
    }

    public void setTaskUuid(final String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setViolationSeverity(final Integer violationSeverity) {
        this.violationSeverity = violationSeverity;
    }

    public void setDeviceUuid(final String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageIndex(final Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Value equality over all six fields, compared in declaration order with a null-safe check, so
     * two nulls count as equal and the first differing field returns false; the canEqual call on
     * the other object lets a subclass that overrides canEqual refuse equality with a plain
     * instance, which keeps equals symmetric.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RuleByTaskAndDeviceIdDTO)) return false;
        final RuleByTaskAndDeviceIdDTO other = (RuleByTaskAndDeviceIdDTO) o;
        if (!other.canEqual(this)) return false;
        // Each pair is read through the getters rather than the fields, so a subclass that
        // overrides a getter changes what is compared.
        final Object this$taskUuid = this.getTaskUuid();
        final Object other$taskUuid = other.getTaskUuid();
        if (this$taskUuid == null ? other$taskUuid != null : !this$taskUuid.equals(other$taskUuid)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$violationSeverity = this.getViolationSeverity();
        final Object other$violationSeverity = other.getViolationSeverity();
        if (this$violationSeverity == null ? other$violationSeverity != null : !this$violationSeverity.equals(other$violationSeverity))
            return false;
        final Object this$deviceUuid = this.getDeviceUuid();
        final Object other$deviceUuid = other.getDeviceUuid();
        if (this$deviceUuid == null ? other$deviceUuid != null : !this$deviceUuid.equals(other$deviceUuid))
            return false;
        final Object this$pageSize = this.getPageSize();
        final Object other$pageSize = other.getPageSize();
        if (this$pageSize == null ? other$pageSize != null : !this$pageSize.equals(other$pageSize)) return false;
        final Object this$pageIndex = this.getPageIndex();
        final Object other$pageIndex = other.getPageIndex();
        if (this$pageIndex == null ? other$pageIndex != null : !this$pageIndex.equals(other$pageIndex)) return false;
        return true;
    }

    /**
     * Returns true for this class and any subclass; a subclass that adds fields should override it
     * so that mixed comparisons fail in both directions.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof RuleByTaskAndDeviceIdDTO;
    }

    /**
     * Folds each field into result as result*59 plus the field's hash, using 43 for null, in the
     * same order equals checks them; with every field null the steps run 102, 6061, 357642,
     * 21100921 and 1244954382, and the sixth step wraps past the int range to 437864549 without
     * error.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $taskUuid = this.getTaskUuid();
        result = result * PRIME + ($taskUuid == null ? 43 : $taskUuid.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $violationSeverity = this.getViolationSeverity();
        result = result * PRIME + ($violationSeverity == null ? 43 : $violationSeverity.hashCode());
        final Object $deviceUuid = this.getDeviceUuid();
        result = result * PRIME + ($deviceUuid == null ? 43 : $deviceUuid.hashCode());
        final Object $pageSize = this.getPageSize();
        result = result * PRIME + ($pageSize == null ? 43 : $pageSize.hashCode());
        final Object $pageIndex = this.getPageIndex();
        result = result * PRIME + ($pageIndex == null ? 43 : $pageIndex.hashCode());
        return result;
    }

    /**
     * Built by string concatenation, so a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "RuleByTaskAndDeviceIdDTO(taskUuid=" + this.getTaskUuid() + ", status=" + this.getStatus() + ", violationSeverity=" + this.getViolationSeverity() + ", deviceUuid=" + this.getDeviceUuid() + ", pageSize=" + this.getPageSize() + ", pageIndex=" + this.getPageIndex() + ")";
    }
}
