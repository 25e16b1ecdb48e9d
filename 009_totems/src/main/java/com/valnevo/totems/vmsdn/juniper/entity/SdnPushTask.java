/*
 * Tracks one push job: the ticket theme and applicant, the command text to push and the command
 * text to roll it back, the schedule, and the status, result and completion time of both the push
 * and the rollback. It is a mutable, serializable bean filled and read through setters and
 * getters, with Swagger annotations describing each field; no method enforces any order of calls
 * or any link between fields. Three fields are primitive ints that default to 0 and can never be
 * null, while the rest are references that start null. equals, hashCode and toString all walk the
 * eighteen fields in the same declared order through the getters, so equality means every field
 * matches.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

@ApiModel("sdn_juniper_push_task")
public class SdnPushTask implements Serializable {
    /**
     * Fixed at 1 so Java serialization keeps accepting streams written by compatible earlier forms
     * of the class; changing it invalidates them.
     */
    private static final long serialVersionUID = 1L;
    @ApiModelProperty("主键")
    private Integer id;
    @ApiModelProperty("开通任务id")
    private Integer taskId;
    @ApiModelProperty("申请主题（工单号）")
    private String theme;
    /**
     * Primitive, so an instance whose type was never set reports 0 rather than null; the numeric
     * codes are not interpreted anywhere in this class.
     */
    @ApiModelProperty("任务类型")
    private int taskType;
    @ApiModelProperty("申请人")
    private String userName;
    @ApiModelProperty("申请描述")
    private String description;
    /**
     * Stored and returned by reference with no copying, so a caller that mutates the Date it
     * passed in or got back changes this task's state, including its equals and hashCode results.
     */
    @ApiModelProperty("创建时间")
    private Date createTime;
    @ApiModelProperty("下发计划")
    private Date pushSchedule;
    /**
     * Like taskType, defaults to 0 and accepts any int; callers cannot tell an unset status from a
     * status code of 0.
     */
    @ApiModelProperty("下发状态")
    private int pushStatus;
    @ApiModelProperty("下发结果详情")
    private String pushResult;
    /**
     * Kept apart from commandline so the rollback text survives alongside the pushed text; equals
     * treats the two as separate fields.
     */
    @ApiModelProperty("回滚命令行")
    private String commandlineRevert;
    @ApiModelProperty("下发命令行")
    private String commandline;
    @ApiModelProperty("下发完成时间")
    private Date pushTime;
    /**
     * Same defaulting as pushStatus: 0 until set, never null.
     */
    @ApiModelProperty("回滚状态")
    private int revertStatus;
    @ApiModelProperty("回滚详情")
    private String revertResult;
    @ApiModelProperty("回滚完成时间")
    private Date revertTime;
    /**
     * taskStart and taskEnd are independent; no setter checks that the start comes before the end,
     * or that either one is present.
     */
    @ApiModelProperty("工单开始时间")
    private Date taskStart;
    @ApiModelProperty("工单结束时间")
    private Date taskEnd;

    public Integer getId() {
        return this.id;
    }

    public Integer getTaskId() {
        return this.taskId;
    }

    public String getTheme() {
        return this.theme;
    }

    /**
     * Returns the primitive directly, so no unboxing can throw here even when the value was never
     * set.
     */
    public int getTaskType() {
        return this.taskType;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Hands out the stored Date itself, not a copy; mutating it alters this object.
     */
    public Date getCreateTime() {
        return this.createTime;
    }

    public Date getPushSchedule() {
        return this.pushSchedule;
    }

    public int getPushStatus() {
        return this.pushStatus;
    }

    public String getPushResult() {
        return this.pushResult;
    }

    public String getCommandlineRevert() {
        return this.commandlineRevert;
    }

    public String getCommandline() {
        return this.commandline;
    }

    public Date getPushTime() {
        return this.pushTime;
    }

    public int getRevertStatus() {
        return this.revertStatus;
    }

    public String getRevertResult() {
        return this.revertResult;
    }

    public Date getRevertTime() {
        return this.revertTime;
    }

    public Date getTaskStart() {
        return this.taskStart;
    }

    public Date getTaskEnd() {
        return this.taskEnd;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setTaskId(final Integer taskId) {
        this.taskId = taskId;
    }

    public void setTheme(final String theme) {
        this.theme = theme;
    }

    /**
     * Any int is accepted, including negatives; no range check.
     */
    public void setTaskType(final int taskType) {
        this.taskType = taskType;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Keeps the caller's Date reference as given, and null is allowed.
     */
    public void setCreateTime(final Date createTime) {
        this.createTime = createTime;
    }

    public void setPushSchedule(final Date pushSchedule) {
        this.pushSchedule = pushSchedule;
    }

    /**
     * Overwrites the status without checking the current value, so any transition between codes is
     * possible.
     */
    public void setPushStatus(final int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setPushResult(final String pushResult) {
        this.pushResult = pushResult;
    }

    public void setCommandlineRevert(final String commandlineRevert) {
        this.commandlineRevert = commandlineRevert;
    }

    public void setCommandline(final String commandline) {
        this.commandline = commandline;
    }

    public void setPushTime(final Date pushTime) {
        this.pushTime = pushTime;
    }

    /**
     * Set independently of pushStatus; nothing ties a rollback status to a completed push.
     */
    public void setRevertStatus(final int revertStatus) {
        this.revertStatus = revertStatus;
    }

    public void setRevertResult(final String revertResult) {
        this.revertResult = revertResult;
    }

    public void setRevertTime(final Date revertTime) {
        this.revertTime = revertTime;
    }

    public void setTaskStart(final Date taskStart) {
        this.taskStart = taskStart;
    }

    public void setTaskEnd(final Date taskEnd) {
        this.taskEnd = taskEnd;
    }

    /**
     * Field-by-field equality across all eighteen fields in declared order, returning false at the
     * first mismatch. Reference fields use null-safe equals, where two nulls match; the three int
     * fields use ==; Date fields compare through Date.equals, which compares their millisecond
     * values.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SdnPushTask)) {
            return false;
        } else {
            SdnPushTask other = (SdnPushTask) o;
            // Delegates to the other object so that a subclass overriding canEqual can decline
            // equality with a base instance and keep equals symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Labeled blocks encode match as a break past the trailing return false; reaching
                // that return means the field differs. The unlabeled checks elsewhere in this
                // method apply the same null-safe rule with inverted conditions.
                idMatches:
                {
                    Object this$id = this.getId();
                    Object other$id = other.getId();
                    if (this$id == null) {
                        if (other$id == null) {
                            break idMatches;
                        }
                    } else if (this$id.equals(other$id)) {
                        break idMatches;
                    }

                    return false;
                }

                taskIdMatches:
                {
                    Object this$taskId = this.getTaskId();
                    Object other$taskId = other.getTaskId();
                    if (this$taskId == null) {
                        if (other$taskId == null) {
                            break taskIdMatches;
                        }
                    } else if (this$taskId.equals(other$taskId)) {
                        break taskIdMatches;
                    }

                    return false;
                }

                Object this$theme = this.getTheme();
                Object other$theme = other.getTheme();
                if (this$theme == null) {
                    if (other$theme != null) {
                        return false;
                    }
                } else if (!this$theme.equals(other$theme)) {
                    return false;
                }

                // Primitive fields need no null handling, so a plain inequality decides; an unset
                // taskType equals an explicit 0.
                if (this.getTaskType() != other.getTaskType()) {
                    return false;
                } else {
                    userNameMatches:
                    {
                        Object this$userName = this.getUserName();
                        Object other$userName = other.getUserName();
                        if (this$userName == null) {
                            if (other$userName == null) {
                                break userNameMatches;
                            }
                        } else if (this$userName.equals(other$userName)) {
                            break userNameMatches;
                        }

                        return false;
                    }

                    Object this$description = this.getDescription();
                    Object other$description = other.getDescription();
                    if (this$description == null) {
                        if (other$description != null) {
                            return false;
                        }
                    } else if (!this$description.equals(other$description)) {
                        return false;
                    }

                    createTimeMatches:
                    {
                        // Two Dates holding the same instant are equal even if they are distinct
                        // objects.
                        Object this$createTime = this.getCreateTime();
                        Object other$createTime = other.getCreateTime();
                        if (this$createTime == null) {
                            if (other$createTime == null) {
                                break createTimeMatches;
                            }
                        } else if (this$createTime.equals(other$createTime)) {
                            break createTimeMatches;
                        }

                        return false;
                    }

                    pushScheduleMatches:
                    {
                        Object this$pushSchedule = this.getPushSchedule();
                        Object other$pushSchedule = other.getPushSchedule();
                        if (this$pushSchedule == null) {
                            if (other$pushSchedule == null) {
                                break pushScheduleMatches;
                            }
                        } else if (this$pushSchedule.equals(other$pushSchedule)) {
                            break pushScheduleMatches;
                        }

                        return false;
                    }

                    // Nesting each later check inside an else keeps the early-exit order: once a
                    // status differs, no further fields are read.
                    if (this.getPushStatus() != other.getPushStatus()) {
                        return false;
                    } else {
                        pushResultMatches:
                        {
                            Object this$pushResult = this.getPushResult();
                            Object other$pushResult = other.getPushResult();
                            if (this$pushResult == null) {
                                if (other$pushResult == null) {
                                    break pushResultMatches;
                                }
                            } else if (this$pushResult.equals(other$pushResult)) {
                                break pushResultMatches;
                            }

                            return false;
                        }

                        // Both command strings must match exactly; Java String.equals is case- and
                        // whitespace-sensitive, so a trailing newline makes two otherwise equal
                        // tasks unequal.
                        Object this$commandlineRevert = this.getCommandlineRevert();
                        Object other$commandlineRevert = other.getCommandlineRevert();
                        if (this$commandlineRevert == null) {
                            if (other$commandlineRevert != null) {
                                return false;
                            }
                        } else if (!this$commandlineRevert.equals(other$commandlineRevert)) {
                            return false;
                        }

                        Object this$commandline = this.getCommandline();
                        Object other$commandline = other.getCommandline();
                        if (this$commandline == null) {
                            if (other$commandline != null) {
                                return false;
                            }
                        } else if (!this$commandline.equals(other$commandline)) {
                            return false;
                        }

                        pushTimeMatches:
                        {
                            Object this$pushTime = this.getPushTime();
                            Object other$pushTime = other.getPushTime();
                            if (this$pushTime == null) {
                                if (other$pushTime == null) {
                                    break pushTimeMatches;
                                }
                            } else if (this$pushTime.equals(other$pushTime)) {
                                break pushTimeMatches;
                            }

                            return false;
                        }

                        // Last primitive check; the four reference fields that follow are compared
                        // only after it passes.
                        if (this.getRevertStatus() != other.getRevertStatus()) {
                            return false;
                        } else {
                            revertResultMatches:
                            {
                                Object this$revertResult = this.getRevertResult();
                                Object other$revertResult = other.getRevertResult();
                                if (this$revertResult == null) {
                                    if (other$revertResult == null) {
                                        break revertResultMatches;
                                    }
                                } else if (this$revertResult.equals(other$revertResult)) {
                                    break revertResultMatches;
                                }

                                return false;
                            }

                            revertTimeMatches:
                            {
                                Object this$revertTime = this.getRevertTime();
                                Object other$revertTime = other.getRevertTime();
                                if (this$revertTime == null) {
                                    if (other$revertTime == null) {
                                        break revertTimeMatches;
                                    }
                                } else if (this$revertTime.equals(other$revertTime)) {
                                    break revertTimeMatches;
                                }

                                return false;
                            }

                            // taskStart and taskEnd are compared like the other Dates, by instant,
                            // with nulls matching only nulls.
                            Object this$taskStart = this.getTaskStart();
                            Object other$taskStart = other.getTaskStart();
                            if (this$taskStart == null) {
                                if (other$taskStart != null) {
                                    return false;
                                }
                            } else if (!this$taskStart.equals(other$taskStart)) {
                                return false;
                            }

                            Object this$taskEnd = this.getTaskEnd();
                            Object other$taskEnd = other.getTaskEnd();
                            if (this$taskEnd == null) {
                                if (other$taskEnd != null) {
                                    return false;
                                }
                            } else if (!this$taskEnd.equals(other$taskEnd)) {
                                return false;
                            }

                            // Reached only after every one of the eighteen fields has matched.
                            return true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Overridden by a subclass to narrow equality; equals calls it on the other operand.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SdnPushTask;
    }

    /**
     * Folds the fields in the same order equals compares them: multiply by 59, then add the
     * field's hash, 43 for a null reference, or the raw value for an int. Example with id 7 and
     * taskId null: 1*59+7=66, then 66*59+43=3937, and so on. Arithmetic wraps on int overflow,
     * which is harmless for a hash.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        Object $taskId = this.getTaskId();
        result = result * 59 + ($taskId == null ? 43 : $taskId.hashCode());
        Object $theme = this.getTheme();
        result = result * 59 + ($theme == null ? 43 : $theme.hashCode());
        // The int is added as is, so taskType 0 contributes nothing beyond the multiply, unlike a
        // null reference, which adds 43.
        result = result * 59 + this.getTaskType();
        Object $userName = this.getUserName();
        result = result * 59 + ($userName == null ? 43 : $userName.hashCode());
        Object $description = this.getDescription();
        result = result * 59 + ($description == null ? 43 : $description.hashCode());
        Object $createTime = this.getCreateTime();
        result = result * 59 + ($createTime == null ? 43 : $createTime.hashCode());
        Object $pushSchedule = this.getPushSchedule();
        result = result * 59 + ($pushSchedule == null ? 43 : $pushSchedule.hashCode());
        // Same treatment as taskType, so pushStatus and revertStatus affect the hash with their
        // numeric values.
        result = result * 59 + this.getPushStatus();
        Object $pushResult = this.getPushResult();
        result = result * 59 + ($pushResult == null ? 43 : $pushResult.hashCode());
        Object $commandlineRevert = this.getCommandlineRevert();
        result = result * 59 + ($commandlineRevert == null ? 43 : $commandlineRevert.hashCode());
        Object $commandline = this.getCommandline();
        result = result * 59 + ($commandline == null ? 43 : $commandline.hashCode());
        Object $pushTime = this.getPushTime();
        result = result * 59 + ($pushTime == null ? 43 : $pushTime.hashCode());
        result = result * 59 + this.getRevertStatus();
        Object $revertResult = this.getRevertResult();
        result = result * 59 + ($revertResult == null ? 43 : $revertResult.hashCode());
        Object $revertTime = this.getRevertTime();
        result = result * 59 + ($revertTime == null ? 43 : $revertTime.hashCode());
        Object $taskStart = this.getTaskStart();
        result = result * 59 + ($taskStart == null ? 43 : $taskStart.hashCode());
        Object $taskEnd = this.getTaskEnd();
        result = result * 59 + ($taskEnd == null ? 43 : $taskEnd.hashCode());
        // Equal objects get equal results because both methods read the same fields, but mutating
        // any field afterwards changes the value.
        return result;
    }

    /**
     * Concatenates every field, printing null for unset references, 0 for unset ints, and Dates
     * through Date.toString in the JVM default time zone. Both command strings are printed in
     * full.
     */
    public String toString() {
        return "SdnPushTask(id=" + this.getId() + ", taskId=" + this.getTaskId() + ", theme=" + this.getTheme() + ", taskType=" + this.getTaskType() + ", userName=" + this.getUserName() + ", description=" + this.getDescription() + ", createTime=" + this.getCreateTime() + ", pushSchedule=" + this.getPushSchedule() + ", pushStatus=" + this.getPushStatus() + ", pushResult=" + this.getPushResult() + ", commandlineRevert=" + this.getCommandlineRevert() + ", commandline=" + this.getCommandline() + ", pushTime=" + this.getPushTime() + ", revertStatus=" + this.getRevertStatus() + ", revertResult=" + this.getRevertResult() + ", revertTime=" + this.getRevertTime() + ", taskStart=" + this.getTaskStart() + ", taskEnd=" + this.getTaskEnd() + ")";
    }
}
