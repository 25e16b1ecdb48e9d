/*
 * Carries the request body for saving a compliance task. Its validation annotations bound the name
 * and description lengths and require at least one group UUID, while the Swagger annotations only
 * document the model. Getters and setters store and return field values unchanged, including list
 * references. equals, hashCode and toString all cover the same eleven fields, so two instances are
 * equal exactly when every field matches, and any change to a field or to a held list changes the
 * hash.
 */
package com.valnevo.totems.legal.compliance.dto.task;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.Length;

@ApiModel(value = "添加合规任务模型")
public class SaveLegalTaskDTO {


    @Length(max = 500, message = "合规任务名称不能超过500")
    @ApiModelProperty(value = "合规任务名称", required = true)
    private String name;


    /**
     * Null passes this length check too, while a 1001-character description is rejected with the
     * given message.
     */
    @Length(max = 1000, message = "合规任务描述不能超过1000")
    @ApiModelProperty(value = "合规任务描述")
    private String description;


    /**
     * Only the values 0 and 1 are documented, but nothing in this class checks the range, so any
     * Byte, including null, is stored.
     */
    @ApiModelProperty(value = "关联设备后是否立即运行任务0:false 1:true")
    private Byte runNow;


    @ApiModelProperty(value = "是否已关联设备")
    private Byte associateDevice;


    /**
     * Stored as given, because no constraint enforces the documented codes 0 to 3.
     */
    @ApiModelProperty(value = "状态：0初始、1运行、2结束、3异常")
    private Integer status;


    @ApiModelProperty(value = "异常信息，仅在报错时存储")
    private String errorMsg;


    @ApiModelProperty(value = "创建人员")
    private String createUser;

    @ApiModelProperty(value = "修改人员")
    private String modifiedUser;


    @NotNull(message = "合规任务、组关联不能为空且至少有一个")
    @Size(min = 1)
    @ApiModelProperty(value = "合规任务、组关联", required = true)
    private List<String> taskGroupUuidList;

    /**
     * Unlike the group list, this field has no constraint, so null or an empty list passes
     * validation despite required=true in the documentation.
     */
    @ApiModelProperty(value = "合规任务、设备关联", required = true)
    private List<String> taskDeviceUuidList;


    /**
     * Has no annotations, yet it takes part in equals, hashCode and toString like every other
     * field.
     */
    private String taskUuid;








    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    public Byte getRunNow() {
        return this.runNow;
    }

    public Byte getAssociateDevice() {
        return this.associateDevice;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getCreateUser() {
        return this.createUser;
    }

    public String getModifiedUser() {
        return this.modifiedUser;
    }

    /**
     * Returns the held list itself rather than a copy, so a caller that modifies it changes this
     * object's state and its hash code.
     */
    public List<String> getTaskGroupUuidList() {
        return this.taskGroupUuidList;
    }

    public List<String> getTaskDeviceUuidList() {
        return this.taskDeviceUuidList;
    }

    public String getTaskUuid() {
        return this.taskUuid;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setRunNow(final Byte runNow) {
        this.runNow = runNow;
    }

    public void setAssociateDevice(final Byte associateDevice) {
        this.associateDevice = associateDevice;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }

    public void setErrorMsg(final String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setCreateUser(final String createUser) {
        this.createUser = createUser;
    }

    public void setModifiedUser(final String modifiedUser) {
        this.modifiedUser = modifiedUser;
    }

    /**
     * Keeps the caller's list reference, so later changes made through that reference show up
     * here.
     */
    public void setTaskGroupUuidList(final List<String> taskGroupUuidList) {
        this.taskGroupUuidList = taskGroupUuidList;
    }

    public void setTaskDeviceUuidList(final List<String> taskDeviceUuidList) {
        this.taskDeviceUuidList = taskDeviceUuidList;
    }

    public void setTaskUuid(final String taskUuid) {
        this.taskUuid = taskUuid;
    }

    /**
     * Each labelled block breaks out when the two values are both null or equal by their own
     * equals. Otherwise it falls through to return false, so the first mismatching field ends the
     * comparison.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SaveLegalTaskDTO)) {
            return false;
        }
        final SaveLegalTaskDTO other = (SaveLegalTaskDTO) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual(this)) {
            return false;
        }
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        nameCheck:
        {
            if (this$name == null) {
                if (other$name == null) {
                    break nameCheck;
                }
            } else if (this$name.equals(other$name)) {
                break nameCheck;
            }
            return false;
        }
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        descriptionCheck:
        {
            if (this$description == null) {
                if (other$description == null) {
                    break descriptionCheck;
                }
            } else if (this$description.equals(other$description)) {
                break descriptionCheck;
            }
            return false;
        }
        final Object this$runNow = this.getRunNow();
        final Object other$runNow = other.getRunNow();
        runNowCheck:
        {
            if (this$runNow == null) {
                if (other$runNow == null) {
                    break runNowCheck;
                }
            } else if (this$runNow.equals(other$runNow)) {
                break runNowCheck;
            }
            return false;
        }
        final Object this$associateDevice = this.getAssociateDevice();
        final Object other$associateDevice = other.getAssociateDevice();
        associateDeviceCheck:
        {
            if (this$associateDevice == null) {
                if (other$associateDevice == null) {
                    break associateDeviceCheck;
                }
            } else if (this$associateDevice.equals(other$associateDevice)) {
                break associateDeviceCheck;
            }
            return false;
        }
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        statusCheck:
        {
            if (this$status == null) {
                if (other$status == null) {
                    break statusCheck;
                }
            } else if (this$status.equals(other$status)) {
                break statusCheck;
            }
            return false;
        }
        final Object this$errorMsg = this.getErrorMsg();
        final Object other$errorMsg = other.getErrorMsg();
        errorMsgCheck:
        {
            if (this$errorMsg == null) {
                if (other$errorMsg == null) {
                    break errorMsgCheck;
                }
            } else if (this$errorMsg.equals(other$errorMsg)) {
                break errorMsgCheck;
            }
            return false;
        }
        final Object this$createUser = this.getCreateUser();
        final Object other$createUser = other.getCreateUser();
        createUserCheck:
        {
            if (this$createUser == null) {
                if (other$createUser == null) {
                    break createUserCheck;
                }
            } else if (this$createUser.equals(other$createUser)) {
                break createUserCheck;
            }
            return false;
        }
        final Object this$modifiedUser = this.getModifiedUser();
        final Object other$modifiedUser = other.getModifiedUser();
        modifiedUserCheck:
        {
            if (this$modifiedUser == null) {
                if (other$modifiedUser == null) {
                    break modifiedUserCheck;
                }
            } else if (this$modifiedUser.equals(other$modifiedUser)) {
                break modifiedUserCheck;
            }
            return false;
        }
        // List equality is order-sensitive, so [a, b] and [b, a] are unequal, while two distinct
        // lists holding the same elements in the same order are equal.
        final Object this$taskGroupUuidList = this.getTaskGroupUuidList();
        final Object other$taskGroupUuidList = other.getTaskGroupUuidList();
        taskGroupUuidListCheck:
        {
            if (this$taskGroupUuidList == null) {
                if (other$taskGroupUuidList == null) {
                    break taskGroupUuidListCheck;
                }
            } else if (this$taskGroupUuidList.equals(other$taskGroupUuidList)) {
                break taskGroupUuidListCheck;
            }
            return false;
        }
        final Object this$taskDeviceUuidList = this.getTaskDeviceUuidList();
        final Object other$taskDeviceUuidList = other.getTaskDeviceUuidList();
        taskDeviceUuidListCheck:
        {
            if (this$taskDeviceUuidList == null) {
                if (other$taskDeviceUuidList == null) {
                    break taskDeviceUuidListCheck;
                }
            } else if (this$taskDeviceUuidList.equals(other$taskDeviceUuidList)) {
                break taskDeviceUuidListCheck;
            }
            return false;
        }
        // The last field returns directly instead of breaking out of a block, since no checks
        // remain after it.
        final Object this$taskUuid = this.getTaskUuid();
        final Object other$taskUuid = other.getTaskUuid();
        if (this$taskUuid == null) {
            if (other$taskUuid == null) {
                return true;
            }
        } else if (this$taskUuid.equals(other$taskUuid)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true for any instance of this class or a subclass, and subclasses can override it to
     * narrow which objects count as comparable.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SaveLegalTaskDTO;
    }

    /**
     * Each field folds in as result * 59 plus its hash, with 43 standing for null. With all fields
     * null, the first step gives 1*59+43 = 102 and the second gives 102*59+43 = 6061, and int
     * overflow simply wraps. Because the fields are mutable, changing one after using the object
     * as a hash set element or map key leaves it in a stale bucket.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        result = result * 59 + (($name == null) ? 43 : $name.hashCode());
        final Object $description = this.getDescription();
        result = result * 59 + (($description == null) ? 43 : $description.hashCode());
        final Object $runNow = this.getRunNow();
        result = result * 59 + (($runNow == null) ? 43 : $runNow.hashCode());
        final Object $associateDevice = this.getAssociateDevice();
        result = result * 59 + (($associateDevice == null) ? 43 : $associateDevice.hashCode());
        final Object $status = this.getStatus();
        result = result * 59 + (($status == null) ? 43 : $status.hashCode());
        final Object $errorMsg = this.getErrorMsg();
        result = result * 59 + (($errorMsg == null) ? 43 : $errorMsg.hashCode());
        final Object $createUser = this.getCreateUser();
        result = result * 59 + (($createUser == null) ? 43 : $createUser.hashCode());
        final Object $modifiedUser = this.getModifiedUser();
        result = result * 59 + (($modifiedUser == null) ? 43 : $modifiedUser.hashCode());
        final Object $taskGroupUuidList = this.getTaskGroupUuidList();
        result = result * 59 + (($taskGroupUuidList == null) ? 43 : $taskGroupUuidList.hashCode());
        final Object $taskDeviceUuidList = this.getTaskDeviceUuidList();
        result = result * 59 + (($taskDeviceUuidList == null) ? 43 : $taskDeviceUuidList.hashCode());
        final Object $taskUuid = this.getTaskUuid();
        result = result * 59 + (($taskUuid == null) ? 43 : $taskUuid.hashCode());
        return result;
    }

    /**
     * Prints every field, including errorMsg and both user names, with the lists rendered through
     * their own toString.
     */
    @Override
    public String toString() {
        return "SaveLegalTaskDTO(name=" + this.getName() + ", description=" + this.getDescription() + ", runNow=" + this.getRunNow() + ", associateDevice=" + this.getAssociateDevice() + ", status=" + this.getStatus() + ", errorMsg=" + this.getErrorMsg() + ", createUser=" + this.getCreateUser() + ", modifiedUser=" + this.getModifiedUser() + ", taskGroupUuidList=" + this.getTaskGroupUuidList() + ", taskDeviceUuidList=" + this.getTaskDeviceUuidList() + ", taskUuid=" + this.getTaskUuid() + ")";
    }
}
