/*
 * Holds the detail view of one comparison task: its id, name, remark and status, a master and a
 * slave Node, the difference text, the commands built from it, and a link to those commands. All
 * state is set and read through plain getters and setters. equals, hashCode and toString reach
 * every one of the 11 properties through those getters. The only serialization rule is on
 * createTime, which Jackson writes and reads as a fixed-pattern string in GMT+8.
 */
package com.valnevo.totems.policy.vo;

import com.valnevo.totems.policy.domain.Node;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

/**
 * Does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
public class PolicyCompareTaskDetailVO {

    @ApiModelProperty("主键id")
    private Integer id;

    @ApiModelProperty("主设备uuid")
    private String masterDeviceUuid;

    @ApiModelProperty("任务名称")
    private String taskName;

    @ApiModelProperty("备注")
    private String remark;

    /**
     * Boxed, so it can be null; equals and hashCode treat null as a distinct value rather than as
     * zero.
     */
    @ApiModelProperty("任务状态")
    private Integer taskStatus;

    /**
     * Jackson formats the Date in GMT+8 whatever the server's zone, so an instant at midnight UTC
     * appears as 08:00:00. Incoming text must match this pattern to be parsed.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * Equality and hashing of this object depend on Node's own equals and hashCode, whatever Node
     * defines them to be.
     */
    @ApiModelProperty("主设备基本信息")
    private Node masterNodeVO;

    @ApiModelProperty("备份设备基本信息")
    private Node slaveNodeVO;

    /**
     * Three independent strings; nothing here keeps the commands or the URL in step with the
     * difference text.
     */
    @ApiModelProperty("主设备策略差异化")
    private String policyDiff;

    @ApiModelProperty("策略差异化生成的命令行")
    private String policyDiffCommand;

    @ApiModelProperty("设备差异化的命令行的Url")
    private String policyDiffCommandUrl;

    public Integer getId() {
        return id;
    }

    public String getMasterDeviceUuid() {
        return masterDeviceUuid;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getTaskStatus() {
        return taskStatus;
    }

    /**
     * Returns the stored Date itself. Date is mutable, so a caller calling setTime on it changes
     * this object's equality and hash.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public Node getMasterNodeVO() {
        return masterNodeVO;
    }

    public Node getSlaveNodeVO() {
        return slaveNodeVO;
    }

    public String getPolicyDiff() {
        return policyDiff;
    }

    public String getPolicyDiffCommand() {
        return policyDiffCommand;
    }

    public String getPolicyDiffCommandUrl() {
        return policyDiffCommandUrl;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setMasterDeviceUuid(final String masterDeviceUuid) {
        this.masterDeviceUuid = masterDeviceUuid;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setTaskStatus(final Integer taskStatus) {
        this.taskStatus = taskStatus;
    }

    /**
     * Keeps the caller's Date reference rather than a copy, so later changes the caller makes to
     * that Date show up here.
     */
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setMasterNodeVO(final Node masterNodeVO) {
        this.masterNodeVO = masterNodeVO;
    }

    public void setSlaveNodeVO(final Node slaveNodeVO) {
        this.slaveNodeVO = slaveNodeVO;
    }

    public void setPolicyDiff(final String policyDiff) {
        this.policyDiff = policyDiff;
    }

    public void setPolicyDiffCommand(final String policyDiffCommand) {
        this.policyDiffCommand = policyDiffCommand;
    }

    public void setPolicyDiffCommandUrl(final String policyDiffCommandUrl) {
        this.policyDiffCommandUrl = policyDiffCommandUrl;
    }

    /**
     * Same null-safe, field-by-field comparison as elsewhere, over the 11 properties in
     * declaration order, stopping at the first mismatch.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof PolicyCompareTaskDetailVO)) return false;
        final PolicyCompareTaskDetailVO other = (PolicyCompareTaskDetailVO) o;
        // The reverse canEqual call keeps equals symmetric if a subclass narrows which types it
        // accepts.
        if (!other.canEqual(this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$masterDeviceUuid = this.getMasterDeviceUuid();
        final Object other$masterDeviceUuid = other.getMasterDeviceUuid();
        if (this$masterDeviceUuid == null ? other$masterDeviceUuid != null : !this$masterDeviceUuid.equals(other$masterDeviceUuid))
            return false;
        final Object this$taskName = this.getTaskName();
        final Object other$taskName = other.getTaskName();
        if (this$taskName == null ? other$taskName != null : !this$taskName.equals(other$taskName)) return false;
        final Object this$remark = this.getRemark();
        final Object other$remark = other.getRemark();
        if (this$remark == null ? other$remark != null : !this$remark.equals(other$remark)) return false;
        final Object this$taskStatus = this.getTaskStatus();
        final Object other$taskStatus = other.getTaskStatus();
        if (this$taskStatus == null ? other$taskStatus != null : !this$taskStatus.equals(other$taskStatus))
            return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        // Date.equals compares millisecond instants, so two Dates that print the same to the
        // second can still differ by milliseconds.
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        final Object this$masterNodeVO = this.getMasterNodeVO();
        final Object other$masterNodeVO = other.getMasterNodeVO();
        // Delegates to Node.equals, so nested node data takes part in equality.
        if (this$masterNodeVO == null ? other$masterNodeVO != null : !this$masterNodeVO.equals(other$masterNodeVO))
            return false;
        final Object this$slaveNodeVO = this.getSlaveNodeVO();
        final Object other$slaveNodeVO = other.getSlaveNodeVO();
        if (this$slaveNodeVO == null ? other$slaveNodeVO != null : !this$slaveNodeVO.equals(other$slaveNodeVO))
            return false;
        final Object this$policyDiff = this.getPolicyDiff();
        final Object other$policyDiff = other.getPolicyDiff();
        if (this$policyDiff == null ? other$policyDiff != null : !this$policyDiff.equals(other$policyDiff))
            return false;
        final Object this$policyDiffCommand = this.getPolicyDiffCommand();
        final Object other$policyDiffCommand = other.getPolicyDiffCommand();
        if (this$policyDiffCommand == null ? other$policyDiffCommand != null : !this$policyDiffCommand.equals(other$policyDiffCommand))
            return false;
        final Object this$policyDiffCommandUrl = this.getPolicyDiffCommandUrl();
        final Object other$policyDiffCommandUrl = other.getPolicyDiffCommandUrl();
        if (this$policyDiffCommandUrl == null ? other$policyDiffCommandUrl != null : !this$policyDiffCommandUrl.equals(other$policyDiffCommandUrl))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PolicyCompareTaskDetailVO;
    }

    @Override
    public int hashCode() {
        // With all 11 properties null the result runs 1, 102, 6061 and onward, multiplying by 59
        // and adding 43 per field, wrapping on int overflow.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $masterDeviceUuid = this.getMasterDeviceUuid();
        result = result * PRIME + ($masterDeviceUuid == null ? 43 : $masterDeviceUuid.hashCode());
        final Object $taskName = this.getTaskName();
        result = result * PRIME + ($taskName == null ? 43 : $taskName.hashCode());
        final Object $remark = this.getRemark();
        result = result * PRIME + ($remark == null ? 43 : $remark.hashCode());
        final Object $taskStatus = this.getTaskStatus();
        result = result * PRIME + ($taskStatus == null ? 43 : $taskStatus.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        final Object $masterNodeVO = this.getMasterNodeVO();
        result = result * PRIME + ($masterNodeVO == null ? 43 : $masterNodeVO.hashCode());
        final Object $slaveNodeVO = this.getSlaveNodeVO();
        result = result * PRIME + ($slaveNodeVO == null ? 43 : $slaveNodeVO.hashCode());
        final Object $policyDiff = this.getPolicyDiff();
        result = result * PRIME + ($policyDiff == null ? 43 : $policyDiff.hashCode());
        final Object $policyDiffCommand = this.getPolicyDiffCommand();
        result = result * PRIME + ($policyDiffCommand == null ? 43 : $policyDiffCommand.hashCode());
        final Object $policyDiffCommandUrl = this.getPolicyDiffCommandUrl();
        result = result * PRIME + ($policyDiffCommandUrl == null ? 43 : $policyDiffCommandUrl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // createTime prints through Date.toString in the JVM's default zone, not the GMT+8 pattern
        // used for JSON, and the two Nodes print through Node.toString.
        return "PolicyCompareTaskDetailVO(id=" + this.getId() + ", masterDeviceUuid=" + this.getMasterDeviceUuid() + ", taskName=" + this.getTaskName() + ", remark=" + this.getRemark() + ", taskStatus=" + this.getTaskStatus() + ", createTime=" + this.getCreateTime() + ", masterNodeVO=" + this.getMasterNodeVO() + ", slaveNodeVO=" + this.getSlaveNodeVO() + ", policyDiff=" + this.getPolicyDiff() + ", policyDiffCommand=" + this.getPolicyDiffCommand() + ", policyDiffCommandUrl=" + this.getPolicyDiffCommandUrl() + ")";
    }
}
