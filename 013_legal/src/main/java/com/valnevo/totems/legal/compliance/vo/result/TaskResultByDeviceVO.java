/*
 * Holds one task's compliance summary for a device: task identity and description, overall
 * compliance status, run state, counts per severity and a modification time. Getters come from
 * Lombok @Getter, setters are written out, and equals, hashCode and toString read all ten fields
 * through the getters in declaration order. The counts are plain Integers set by the caller, and
 * nothing here checks that they are non-negative or consistent with status. Because the object is
 * mutable and every field feeds hashCode, changing a field after storing the object in a
 * hash-based collection loses it there.
 */
package com.valnevo.totems.legal.compliance.vo.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;

/**
 * Field order below fixes the order used by equals, hashCode and toString, so reordering fields
 * changes every hash value.
 */
@ApiModel("任务视角展示设备合规性")
public class TaskResultByDeviceVO {


    /**
     * 任务名称
     */
    @Getter
    @ApiModelProperty("任务名称")
    private String taskName;

    /**
     * 任务描述
     */
    @Getter
    @ApiModelProperty("任务描述")
    private String taskDescription;

    /**
     * 任务uuid
     */
    @Getter
    @ApiModelProperty("任务uuid")
    private String taskUuid;

    /**
     * 合规状态0：合规，1为违规
     */
    @Getter
    @ApiModelProperty("合规状态0：合规，1为违规")
    private Integer  status;

    /**
     * Separate from status: status holds the compliance outcome, while this field holds the task's
     * run state. Both are nullable Integers and may be set independently.
     */
    @Getter
    @ApiModelProperty("任务状态：0初始、1运行、2结束、3异常")
    private Integer taskStatus;

    /**
     * 严重个数
     */
    @Getter
    @ApiModelProperty("严重个数")
    private Integer criticalSum;

    /**
     * 主要个数
     */
    @Getter
    @ApiModelProperty("主要个数")
    private Integer majorSum;

    /**
     * 警告个数
     */
    @Getter
    @ApiModelProperty("警告个数")
    private Integer warningSum;

    /**
     * 合规个数
     */
    @Getter
    @ApiModelProperty("合规个数")
    private Integer complianceSum;

    /**
     * 修改时间
     */
    @Getter
    @ApiModelProperty("修改时间")
    private String  modifiedTime;


    /**
     * The setters only assign, so callers may leave any field null. Null and zero are not the same
     * here: equals treats them as different, and hashCode uses 43 for null.
     */
    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setTaskDescription(final String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public void setTaskUuid(final String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setTaskStatus(final Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * With criticalSum null on one instance and 0 on another, equals returns false even though
     * both mean no critical items.
     */
    public void setCriticalSum(final Integer criticalSum) {
        this.criticalSum = criticalSum;
    }

    public void setMajorSum(final Integer majorSum) {
        this.majorSum = majorSum;
    }

    public void setWarningSum(final Integer warningSum) {
        this.warningSum = warningSum;
    }

    public void setComplianceSum(final Integer complianceSum) {
        this.complianceSum = complianceSum;
    }

    public void setModifiedTime(final String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * Walks the fields in declaration order and returns false at the first one that differs, using
     * null-safe comparison. Every field takes part, so summaries differing only in modifiedTime
     * are unequal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        // The instanceof check also turns equals(null) into false.
        if (!(o instanceof TaskResultByDeviceVO)) return false;
        final TaskResultByDeviceVO other = (TaskResultByDeviceVO) o;
        // Asks the other object's canEqual so that a subclass that overrides it can refuse
        // equality with base instances and keep equals symmetric.
        if (!other.canEqual(this)) return false;
        final Object this$taskName = this.getTaskName();
        final Object other$taskName = other.getTaskName();
        if (this$taskName == null ? other$taskName != null : !this$taskName.equals(other$taskName)) return false;
        final Object this$taskDescription = this.getTaskDescription();
        final Object other$taskDescription = other.getTaskDescription();
        if (this$taskDescription == null ? other$taskDescription != null : !this$taskDescription.equals(other$taskDescription))
            return false;
        final Object this$taskUuid = this.getTaskUuid();
        final Object other$taskUuid = other.getTaskUuid();
        if (this$taskUuid == null ? other$taskUuid != null : !this$taskUuid.equals(other$taskUuid)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$taskStatus = this.getTaskStatus();
        final Object other$taskStatus = other.getTaskStatus();
        if (this$taskStatus == null ? other$taskStatus != null : !this$taskStatus.equals(other$taskStatus))
            return false;
        final Object this$criticalSum = this.getCriticalSum();
        final Object other$criticalSum = other.getCriticalSum();
        if (this$criticalSum == null ? other$criticalSum != null : !this$criticalSum.equals(other$criticalSum))
            return false;
        final Object this$majorSum = this.getMajorSum();
        final Object other$majorSum = other.getMajorSum();
        if (this$majorSum == null ? other$majorSum != null : !this$majorSum.equals(other$majorSum)) return false;
        final Object this$warningSum = this.getWarningSum();
        final Object other$warningSum = other.getWarningSum();
        if (this$warningSum == null ? other$warningSum != null : !this$warningSum.equals(other$warningSum))
            return false;
        final Object this$complianceSum = this.getComplianceSum();
        final Object other$complianceSum = other.getComplianceSum();
        if (this$complianceSum == null ? other$complianceSum != null : !this$complianceSum.equals(other$complianceSum))
            return false;
        final Object this$modifiedTime = this.getModifiedTime();
        final Object other$modifiedTime = other.getModifiedTime();
        if (this$modifiedTime == null ? other$modifiedTime != null : !this$modifiedTime.equals(other$modifiedTime))
            return false;
        return true;
    }

    /**
     * Returns true for this type and subclasses; used by equals on the other argument.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TaskResultByDeviceVO;
    }

    @Override
    public int hashCode() {
        // Starts from 1; for each of the ten fields, multiplies by 59 and adds the field's hash,
        // or 43 for null. With taskName null and everything after it null, the first step gives
        // 102 and the next gives 6061. Int overflow wraps silently.
        final int PRIME = 59;
        int result = 1;
        final Object $taskName = this.getTaskName();
        result = result * PRIME + ($taskName == null ? 43 : $taskName.hashCode());
        final Object $taskDescription = this.getTaskDescription();
        result = result * PRIME + ($taskDescription == null ? 43 : $taskDescription.hashCode());
        final Object $taskUuid = this.getTaskUuid();
        result = result * PRIME + ($taskUuid == null ? 43 : $taskUuid.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
        final Object $taskStatus = this.getTaskStatus();
        result = result * PRIME + ($taskStatus == null ? 43 : $taskStatus.hashCode());
        final Object $criticalSum = this.getCriticalSum();
        result = result * PRIME + ($criticalSum == null ? 43 : $criticalSum.hashCode());
        final Object $majorSum = this.getMajorSum();
        result = result * PRIME + ($majorSum == null ? 43 : $majorSum.hashCode());
        final Object $warningSum = this.getWarningSum();
        result = result * PRIME + ($warningSum == null ? 43 : $warningSum.hashCode());
        final Object $complianceSum = this.getComplianceSum();
        result = result * PRIME + ($complianceSum == null ? 43 : $complianceSum.hashCode());
        final Object $modifiedTime = this.getModifiedTime();
        result = result * PRIME + ($modifiedTime == null ? 43 : $modifiedTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, with null fields shown as the text "null".
        return "TaskResultByDeviceVO(taskName=" + this.getTaskName() + ", taskDescription=" + this.getTaskDescription() + ", taskUuid=" + this.getTaskUuid() + ", status=" + this.getStatus() + ", taskStatus=" + this.getTaskStatus() + ", criticalSum=" + this.getCriticalSum() + ", majorSum=" + this.getMajorSum() + ", warningSum=" + this.getWarningSum() + ", complianceSum=" + this.getComplianceSum() + ", modifiedTime=" + this.getModifiedTime() + ")";
    }
}
