/*
 * Carries the configuration and run state of one discovery task as a serializable bean, with one
 * getter and one setter per field and no logic beyond value semantics. equals, hashCode and
 * toString each walk all 27 fields in declaration order. Two tasks are therefore equal only when
 * every configuration, schedule, status and timing value matches, including counters and
 * timestamps that may change between runs. Because the hash depends on fields any setter can
 * change, a task placed in a hash-based collection must not be modified while it is there, or it
 * can no longer be found.
 */
package com.valnevo.totems.business.task.entity;

import java.io.Serializable;
import java.util.Date;

public class DiscoverTask implements Serializable {
    /**
     * Fixed serialization version; keeping it unchanged when fields are added lets older
     * serialized tasks still deserialize, with the new fields left at their defaults.
     */
    private static final long serialVersionUID = -8820405913300676685L;
    /**
     * Boxed, so it may be null; in equals a null id matches only another null id, and in hashCode
     * it contributes 43.
     */
    private Integer id;
    private String uuid;
    private String taskName;
    /**
     * Kept as plain text with no parsing in this class; equals compares it character for
     * character, so ranges written differently for the same addresses count as unequal.
     */
    private String addressRange;
    private String seedDeviceIp;
    private String seedDeviceName;
    /**
     * Like the other Integer fields, this compares by value and hashes to its own int value.
     */
    private Integer discoverType;
    private String discoverMethod;
    /**
     * Boolean wrapper, so it has three states: null, true and false. equals treats null as
     * distinct from false.
     */
    private Boolean isEnableAgent;
    private String agentAddress;
    private String linkProtocol;
    private String remark;
    private String file;
    /**
     * The Date fields are mutable objects whose getters and setters pass the same reference in and
     * out, so editing a Date after handing it over changes this task's equals and hashCode
     * results.
     */
    private Date effectStartDate;
    private Date effectEndDate;
    private Integer type;
    /**
     * cycle and cron are stored independently; nothing in this class checks that they agree.
     */
    private Integer cycle;
    private String cron;
    private Integer status;
    private Integer executingStatus;
    private Date createDate;
    private String createUser;
    private Date lastRunTime;
    private Date modifiedDate;
    /**
     * Boxed Long, so an unset value is null rather than 0; a null here equals only null and hashes
     * as 43.
     */
    private Long scanStartTime;
    private Long scanEndTime;
    /**
     * Primitive, so it starts at 0 and can never be null; it is the only field compared with !=
     * and added to the hash without a null check.
     */
    private int newDiscoverCount;

    /**
     * Getters return fields as stored with no defaults, so any unset boxed field reads as null.
     */
    public Integer getId() {
        return this.id;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public String getAddressRange() {
        return this.addressRange;
    }

    public String getSeedDeviceIp() {
        return this.seedDeviceIp;
    }

    public String getSeedDeviceName() {
        return this.seedDeviceName;
    }

    public Integer getDiscoverType() {
        return this.discoverType;
    }

    public String getDiscoverMethod() {
        return this.discoverMethod;
    }

    /**
     * Returns the wrapper as stored, so a caller that unboxes it directly gets a
     * NullPointerException when the flag was never set.
     */
    public Boolean getIsEnableAgent() {
        return this.isEnableAgent;
    }

    public String getAgentAddress() {
        return this.agentAddress;
    }

    public String getLinkProtocol() {
        return this.linkProtocol;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getFile() {
        return this.file;
    }

    /**
     * Hands back the stored Date itself rather than a copy, so changes made through the returned
     * object show up in this task.
     */
    public Date getEffectStartDate() {
        return this.effectStartDate;
    }

    public Date getEffectEndDate() {
        return this.effectEndDate;
    }

    public Integer getType() {
        return this.type;
    }

    public Integer getCycle() {
        return this.cycle;
    }

    public String getCron() {
        return this.cron;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getExecutingStatus() {
        return this.executingStatus;
    }

    public Date getCreateDate() {
        return this.createDate;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public Date getLastRunTime() {
        return this.lastRunTime;
    }

    public Date getModifiedDate() {
        return this.modifiedDate;
    }

    public Long getScanStartTime() {
        return this.scanStartTime;
    }

    public Long getScanEndTime() {
        return this.scanEndTime;
    }

    public int getNewDiscoverCount() {
        return this.newDiscoverCount;
    }

    /**
     * Setters store the value as given, with no validation or copying. Every field feeds hashCode,
     * so calling a setter on a task held in a HashSet or used as a HashMap key leaves it in the
     * wrong bucket.
     */
    public void setId(final Integer id) {
        this.id = id;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public void setTaskName(final String taskName) {
        this.taskName = taskName;
    }

    public void setAddressRange(final String addressRange) {
        this.addressRange = addressRange;
    }

    public void setSeedDeviceIp(final String seedDeviceIp) {
        this.seedDeviceIp = seedDeviceIp;
    }

    public void setSeedDeviceName(final String seedDeviceName) {
        this.seedDeviceName = seedDeviceName;
    }

    public void setDiscoverType(final Integer discoverType) {
        this.discoverType = discoverType;
    }

    public void setDiscoverMethod(final String discoverMethod) {
        this.discoverMethod = discoverMethod;
    }

    /**
     * Accepts null, which puts the flag back into its unset third state.
     */
    public void setIsEnableAgent(final Boolean isEnableAgent) {
        this.isEnableAgent = isEnableAgent;
    }

    public void setAgentAddress(final String agentAddress) {
        this.agentAddress = agentAddress;
    }

    public void setLinkProtocol(final String linkProtocol) {
        this.linkProtocol = linkProtocol;
    }

    public void setRemark(final String remark) {
        this.remark = remark;
    }

    public void setFile(final String file) {
        this.file = file;
    }

    public void setEffectStartDate(final Date effectStartDate) {
        this.effectStartDate = effectStartDate;
    }

    public void setEffectEndDate(final Date effectEndDate) {
        this.effectEndDate = effectEndDate;
    }

    public void setType(final Integer type) {
        this.type = type;
    }

    public void setCycle(final Integer cycle) {
        this.cycle = cycle;
    }

    public void setCron(final String cron) {
        this.cron = cron;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setExecutingStatus(final Integer executingStatus) {
        this.executingStatus = executingStatus;
    }

    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    public void setCreateUser(final String createUser) {
        this.createUser = createUser;
    }

    public void setLastRunTime(final Date lastRunTime) {
        this.lastRunTime = lastRunTime;
    }

    public void setModifiedDate(final Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setScanStartTime(final Long scanStartTime) {
        this.scanStartTime = scanStartTime;
    }

    public void setScanEndTime(final Long scanEndTime) {
        this.scanEndTime = scanEndTime;
    }

    /**
     * Takes a primitive int, so the count can be reset to 0 but never cleared to null.
     */
    public void setNewDiscoverCount(final int newDiscoverCount) {
        this.newDiscoverCount = newDiscoverCount;
    }

    /**
     * Compares this task with another field by field in declaration order and returns false at the
     * first mismatch; two tasks that differ only in id, for example 1 and 2, are rejected without
     * the remaining fields being read.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof DiscoverTask)) {
            return false;
        } else {
            DiscoverTask other = (DiscoverTask)o;
            // The argument's canEqual is asked rather than this object's, so a subclass that
            // narrows canEqual refuses equality in both directions.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Each labelled block ends in a break when the pair matches (both null, or equal
                // by equals) and otherwise falls out to return false; the unlabelled checks in
                // between apply the same rule through negated conditions.
                idCheck: {
                    Object this$id = this.getId();
                    Object other$id = other.getId();
                    if (this$id == null) {
                        if (other$id == null) {
                            break idCheck;
                        }
                    } else if (this$id.equals(other$id)) {
                        break idCheck;
                    }

                    return false;
                }

                // A uuid mismatch fails equality even when the ids agree, because each field must
                // match independently.
                Object this$uuid = this.getUuid();
                Object other$uuid = other.getUuid();
                if (this$uuid == null) {
                    if (other$uuid != null) {
                        return false;
                    }
                } else if (!this$uuid.equals(other$uuid)) {
                    return false;
                }

                taskNameCheck: {
                    Object this$taskName = this.getTaskName();
                    Object other$taskName = other.getTaskName();
                    if (this$taskName == null) {
                        if (other$taskName == null) {
                            break taskNameCheck;
                        }
                    } else if (this$taskName.equals(other$taskName)) {
                        break taskNameCheck;
                    }

                    return false;
                }

                Object this$addressRange = this.getAddressRange();
                Object other$addressRange = other.getAddressRange();
                if (this$addressRange == null) {
                    if (other$addressRange != null) {
                        return false;
                    }
                } else if (!this$addressRange.equals(other$addressRange)) {
                    return false;
                }

                seedDeviceIpCheck: {
                    Object this$seedDeviceIp = this.getSeedDeviceIp();
                    Object other$seedDeviceIp = other.getSeedDeviceIp();
                    if (this$seedDeviceIp == null) {
                        if (other$seedDeviceIp == null) {
                            break seedDeviceIpCheck;
                        }
                    } else if (this$seedDeviceIp.equals(other$seedDeviceIp)) {
                        break seedDeviceIpCheck;
                    }

                    return false;
                }

                Object this$seedDeviceName = this.getSeedDeviceName();
                Object other$seedDeviceName = other.getSeedDeviceName();
                if (this$seedDeviceName == null) {
                    if (other$seedDeviceName != null) {
                        return false;
                    }
                } else if (!this$seedDeviceName.equals(other$seedDeviceName)) {
                    return false;
                }

                discoverTypeCheck: {
                    Object this$discoverType = this.getDiscoverType();
                    Object other$discoverType = other.getDiscoverType();
                    if (this$discoverType == null) {
                        if (other$discoverType == null) {
                            break discoverTypeCheck;
                        }
                    } else if (this$discoverType.equals(other$discoverType)) {
                        break discoverTypeCheck;
                    }

                    return false;
                }

                Object this$discoverMethod = this.getDiscoverMethod();
                Object other$discoverMethod = other.getDiscoverMethod();
                if (this$discoverMethod == null) {
                    if (other$discoverMethod != null) {
                        return false;
                    }
                } else if (!this$discoverMethod.equals(other$discoverMethod)) {
                    return false;
                }

                isEnableAgentCheck: {
                    Object this$isEnableAgent = this.getIsEnableAgent();
                    Object other$isEnableAgent = other.getIsEnableAgent();
                    if (this$isEnableAgent == null) {
                        if (other$isEnableAgent == null) {
                            break isEnableAgentCheck;
                        }
                    } else if (this$isEnableAgent.equals(other$isEnableAgent)) {
                        break isEnableAgentCheck;
                    }

                    return false;
                }

                Object this$agentAddress = this.getAgentAddress();
                Object other$agentAddress = other.getAgentAddress();
                if (this$agentAddress == null) {
                    if (other$agentAddress != null) {
                        return false;
                    }
                } else if (!this$agentAddress.equals(other$agentAddress)) {
                    return false;
                }

                linkProtocolCheck: {
                    Object this$linkProtocol = this.getLinkProtocol();
                    Object other$linkProtocol = other.getLinkProtocol();
                    if (this$linkProtocol == null) {
                        if (other$linkProtocol == null) {
                            break linkProtocolCheck;
                        }
                    } else if (this$linkProtocol.equals(other$linkProtocol)) {
                        break linkProtocolCheck;
                    }

                    return false;
                }

                Object this$remark = this.getRemark();
                Object other$remark = other.getRemark();
                if (this$remark == null) {
                    if (other$remark != null) {
                        return false;
                    }
                } else if (!this$remark.equals(other$remark)) {
                    return false;
                }

                // file is compared by its string value only; nothing here reads or checks whatever
                // it may name.
                fileCheck: {
                    Object this$file = this.getFile();
                    Object other$file = other.getFile();
                    if (this$file == null) {
                        if (other$file == null) {
                            break fileCheck;
                        }
                    } else if (this$file.equals(other$file)) {
                        break fileCheck;
                    }

                    return false;
                }

                // Date.equals compares millisecond instants, so two separate Date objects for the
                // same moment count as equal.
                Object this$effectStartDate = this.getEffectStartDate();
                Object other$effectStartDate = other.getEffectStartDate();
                if (this$effectStartDate == null) {
                    if (other$effectStartDate != null) {
                        return false;
                    }
                } else if (!this$effectStartDate.equals(other$effectStartDate)) {
                    return false;
                }

                effectEndDateCheck: {
                    Object this$effectEndDate = this.getEffectEndDate();
                    Object other$effectEndDate = other.getEffectEndDate();
                    if (this$effectEndDate == null) {
                        if (other$effectEndDate == null) {
                            break effectEndDateCheck;
                        }
                    } else if (this$effectEndDate.equals(other$effectEndDate)) {
                        break effectEndDateCheck;
                    }

                    return false;
                }

                // type and discoverType are two distinct Integer fields, and each is checked
                // separately.
                Object this$type = this.getType();
                Object other$type = other.getType();
                if (this$type == null) {
                    if (other$type != null) {
                        return false;
                    }
                } else if (!this$type.equals(other$type)) {
                    return false;
                }

                cycleCheck: {
                    Object this$cycle = this.getCycle();
                    Object other$cycle = other.getCycle();
                    if (this$cycle == null) {
                        if (other$cycle == null) {
                            break cycleCheck;
                        }
                    } else if (this$cycle.equals(other$cycle)) {
                        break cycleCheck;
                    }

                    return false;
                }

                // String comparison is exact and case-sensitive, so cron expressions that differ
                // only in spacing or letter case are treated as different.
                Object this$cron = this.getCron();
                Object other$cron = other.getCron();
                if (this$cron == null) {
                    if (other$cron != null) {
                        return false;
                    }
                } else if (!this$cron.equals(other$cron)) {
                    return false;
                }

                statusCheck: {
                    Object this$status = this.getStatus();
                    Object other$status = other.getStatus();
                    if (this$status == null) {
                        if (other$status == null) {
                            break statusCheck;
                        }
                    } else if (this$status.equals(other$status)) {
                        break statusCheck;
                    }

                    return false;
                }

                // executingStatus is checked separately from status, so two tasks with the same
                // status but different executingStatus values are unequal.
                Object this$executingStatus = this.getExecutingStatus();
                Object other$executingStatus = other.getExecutingStatus();
                if (this$executingStatus == null) {
                    if (other$executingStatus != null) {
                        return false;
                    }
                } else if (!this$executingStatus.equals(other$executingStatus)) {
                    return false;
                }

                createDateCheck: {
                    Object this$createDate = this.getCreateDate();
                    Object other$createDate = other.getCreateDate();
                    if (this$createDate == null) {
                        if (other$createDate == null) {
                            break createDateCheck;
                        }
                    } else if (this$createDate.equals(other$createDate)) {
                        break createDateCheck;
                    }

                    return false;
                }

                Object this$createUser = this.getCreateUser();
                Object other$createUser = other.getCreateUser();
                if (this$createUser == null) {
                    if (other$createUser != null) {
                        return false;
                    }
                } else if (!this$createUser.equals(other$createUser)) {
                    return false;
                }

                // lastRunTime, modifiedDate and the scan times are all included, so two copies of
                // the same task become unequal as soon as any of these is updated on one copy.
                lastRunTimeCheck: {
                    Object this$lastRunTime = this.getLastRunTime();
                    Object other$lastRunTime = other.getLastRunTime();
                    if (this$lastRunTime == null) {
                        if (other$lastRunTime == null) {
                            break lastRunTimeCheck;
                        }
                    } else if (this$lastRunTime.equals(other$lastRunTime)) {
                        break lastRunTimeCheck;
                    }

                    return false;
                }

                Object this$modifiedDate = this.getModifiedDate();
                Object other$modifiedDate = other.getModifiedDate();
                if (this$modifiedDate == null) {
                    if (other$modifiedDate != null) {
                        return false;
                    }
                } else if (!this$modifiedDate.equals(other$modifiedDate)) {
                    return false;
                }

                // Long.equals compares values and requires both sides to be Long, which holds here
                // because both getters return Long.
                scanStartTimeCheck: {
                    Object this$scanStartTime = this.getScanStartTime();
                    Object other$scanStartTime = other.getScanStartTime();
                    if (this$scanStartTime == null) {
                        if (other$scanStartTime == null) {
                            break scanStartTimeCheck;
                        }
                    } else if (this$scanStartTime.equals(other$scanStartTime)) {
                        break scanStartTimeCheck;
                    }

                    return false;
                }

                Object this$scanEndTime = this.getScanEndTime();
                Object other$scanEndTime = other.getScanEndTime();
                if (this$scanEndTime == null) {
                    if (other$scanEndTime != null) {
                        return false;
                    }
                } else if (!this$scanEndTime.equals(other$scanEndTime)) {
                    return false;
                }

                // The int count is compared directly; reaching this point means all 26 boxed
                // fields have already matched.
                if (this.getNewDiscoverCount() != other.getNewDiscoverCount()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Accepts any DiscoverTask, including subclasses; a subclass that adds fields would override
     * this to return true only for its own type.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DiscoverTask;
    }

    /**
     * Starts at 1 and, for each field, multiplies the running total by 59 and adds the field's
     * hash, or 43 for null; int overflow wraps silently, which does no harm to a hash. It reads
     * the same 27 fields as equals, so equal tasks always hash alike, and any new field must be
     * added to both methods together.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        // Example: with id 5 and every other field null, the first step gives 1*59+5 = 64 and the
        // next gives 64*59+43 = 3819.
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        Object $uuid = this.getUuid();
        // String.hashCode depends only on the characters, so equal text contributes the same
        // amount whichever String object holds it.
        result = result * 59 + ($uuid == null ? 43 : $uuid.hashCode());
        Object $taskName = this.getTaskName();
        result = result * 59 + ($taskName == null ? 43 : $taskName.hashCode());
        Object $addressRange = this.getAddressRange();
        result = result * 59 + ($addressRange == null ? 43 : $addressRange.hashCode());
        Object $seedDeviceIp = this.getSeedDeviceIp();
        result = result * 59 + ($seedDeviceIp == null ? 43 : $seedDeviceIp.hashCode());
        Object $seedDeviceName = this.getSeedDeviceName();
        result = result * 59 + ($seedDeviceName == null ? 43 : $seedDeviceName.hashCode());
        Object $discoverType = this.getDiscoverType();
        result = result * 59 + ($discoverType == null ? 43 : $discoverType.hashCode());
        Object $discoverMethod = this.getDiscoverMethod();
        result = result * 59 + ($discoverMethod == null ? 43 : $discoverMethod.hashCode());
        Object $isEnableAgent = this.getIsEnableAgent();
        // Boolean.hashCode gives 1231 for true and 1237 for false, both different from the 43 used
        // for null, so the three states hash differently.
        result = result * 59 + ($isEnableAgent == null ? 43 : $isEnableAgent.hashCode());
        Object $agentAddress = this.getAgentAddress();
        result = result * 59 + ($agentAddress == null ? 43 : $agentAddress.hashCode());
        Object $linkProtocol = this.getLinkProtocol();
        result = result * 59 + ($linkProtocol == null ? 43 : $linkProtocol.hashCode());
        Object $remark = this.getRemark();
        result = result * 59 + ($remark == null ? 43 : $remark.hashCode());
        Object $file = this.getFile();
        result = result * 59 + ($file == null ? 43 : $file.hashCode());
        Object $effectStartDate = this.getEffectStartDate();
        // Date.hashCode is derived from the millisecond value, which keeps it consistent with
        // Date.equals.
        result = result * 59 + ($effectStartDate == null ? 43 : $effectStartDate.hashCode());
        Object $effectEndDate = this.getEffectEndDate();
        result = result * 59 + ($effectEndDate == null ? 43 : $effectEndDate.hashCode());
        Object $type = this.getType();
        result = result * 59 + ($type == null ? 43 : $type.hashCode());
        Object $cycle = this.getCycle();
        result = result * 59 + ($cycle == null ? 43 : $cycle.hashCode());
        Object $cron = this.getCron();
        result = result * 59 + ($cron == null ? 43 : $cron.hashCode());
        Object $status = this.getStatus();
        result = result * 59 + ($status == null ? 43 : $status.hashCode());
        Object $executingStatus = this.getExecutingStatus();
        result = result * 59 + ($executingStatus == null ? 43 : $executingStatus.hashCode());
        Object $createDate = this.getCreateDate();
        result = result * 59 + ($createDate == null ? 43 : $createDate.hashCode());
        Object $createUser = this.getCreateUser();
        result = result * 59 + ($createUser == null ? 43 : $createUser.hashCode());
        Object $lastRunTime = this.getLastRunTime();
        result = result * 59 + ($lastRunTime == null ? 43 : $lastRunTime.hashCode());
        Object $modifiedDate = this.getModifiedDate();
        result = result * 59 + ($modifiedDate == null ? 43 : $modifiedDate.hashCode());
        Object $scanStartTime = this.getScanStartTime();
        result = result * 59 + ($scanStartTime == null ? 43 : $scanStartTime.hashCode());
        Object $scanEndTime = this.getScanEndTime();
        result = result * 59 + ($scanEndTime == null ? 43 : $scanEndTime.hashCode());
        // Adds the count with no null substitute, so a count of 0 contributes 0 rather than 43,
        // and a count of 3 raises the final hash by exactly 3 over a count of 0.
        result = result * 59 + this.getNewDiscoverCount();
        return result;
    }

    /**
     * Lists every field by name in declaration order. Null values print as the text null through
     * string concatenation, and Date fields use Date.toString, which formats in the JVM's default
     * time zone.
     */
    public String toString() {
        return "DiscoverTask(id=" + this.getId() + ", uuid=" + this.getUuid() + ", taskName=" + this.getTaskName() + ", addressRange=" + this.getAddressRange() + ", seedDeviceIp=" + this.getSeedDeviceIp() + ", seedDeviceName=" + this.getSeedDeviceName() + ", discoverType=" + this.getDiscoverType() + ", discoverMethod=" + this.getDiscoverMethod() + ", isEnableAgent=" + this.getIsEnableAgent() + ", agentAddress=" + this.getAgentAddress() + ", linkProtocol=" + this.getLinkProtocol() + ", remark=" + this.getRemark() + ", file=" + this.getFile() + ", effectStartDate=" + this.getEffectStartDate() + ", effectEndDate=" + this.getEffectEndDate() + ", type=" + this.getType() + ", cycle=" + this.getCycle() + ", cron=" + this.getCron() + ", status=" + this.getStatus() + ", executingStatus=" + this.getExecutingStatus() + ", createDate=" + this.getCreateDate() + ", createUser=" + this.getCreateUser() + ", lastRunTime=" + this.getLastRunTime() + ", modifiedDate=" + this.getModifiedDate() + ", scanStartTime=" + this.getScanStartTime() + ", scanEndTime=" + this.getScanEndTime() + ", newDiscoverCount=" + this.getNewDiscoverCount() + ")";
    }
}
