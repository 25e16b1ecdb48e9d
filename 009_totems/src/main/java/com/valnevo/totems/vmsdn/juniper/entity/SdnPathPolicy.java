/*
 * Holds one policy record: a task id, a path-info id and a vnId tied to a free-text path policy
 * string. It is a mutable, serializable bean whose Swagger annotations describe its fields in the
 * API model. Callers fill it through setters in any order and read it back through getters;
 * nothing checks the values, and any field may stay null. equals, hashCode and toString each read
 * all five fields through the getters in the same order (id, taskId, pathInfoId, vnId,
 * pathPolicy), so two instances holding equal values in all five compare equal and hash alike.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("相关策略表")
public class SdnPathPolicy implements Serializable {
    /**
     * Pinned at 1 so serialized instances stay readable after compatible edits to the class;
     * changing it makes Java serialization reject streams written with the old value with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    @ApiModelProperty("主键")
    private Integer id;
    @ApiModelProperty("任务id")
    private Integer taskId;
    @ApiModelProperty("路径表id")
    private Integer pathInfoId;
    @ApiModelProperty("newworkid")
    private String vnId;
    @ApiModelProperty("路径相关策略")
    private String pathPolicy;

    public Integer getId() {
        return this.id;
    }

    public Integer getTaskId() {
        return this.taskId;
    }

    public Integer getPathInfoId() {
        return this.pathInfoId;
    }

    public String getVnId() {
        return this.vnId;
    }

    public String getPathPolicy() {
        return this.pathPolicy;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public void setTaskId(final Integer taskId) {
        this.taskId = taskId;
    }

    public void setPathInfoId(final Integer pathInfoId) {
        this.pathInfoId = pathInfoId;
    }

    public void setVnId(final String vnId) {
        this.vnId = vnId;
    }

    public void setPathPolicy(final String pathPolicy) {
        this.pathPolicy = pathPolicy;
    }

    /**
     * Value equality over all five fields, each compared null-safely: two nulls match, and a null
     * never matches a non-null value. Because hashCode mixes the same fields, changing any of them
     * after the object is placed in a hash-based collection moves it to a different bucket, and
     * lookups will then miss it.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SdnPathPolicy)) {
            return false;
        } else {
            SdnPathPolicy other = (SdnPathPolicy) o;
            // Asks the other object, not this one, so a subclass that overrides canEqual can
            // refuse to equal a plain instance; that keeps a.equals(b) and b.equals(a) in
            // agreement.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // Labeled-block form of the null-safe check: break skips past the return false
                // when the ids match, and falling out of the block means they differ. The plain
                // if-chains below test the same rule the other way round.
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

                Object this$taskId = this.getTaskId();
                Object other$taskId = other.getTaskId();
                if (this$taskId == null) {
                    if (other$taskId != null) {
                        return false;
                    }
                } else if (!this$taskId.equals(other$taskId)) {
                    return false;
                }

                Object this$pathInfoId = this.getPathInfoId();
                Object other$pathInfoId = other.getPathInfoId();
                if (this$pathInfoId == null) {
                    if (other$pathInfoId != null) {
                        return false;
                    }
                } else if (!this$pathInfoId.equals(other$pathInfoId)) {
                    return false;
                }

                vnIdMatches:
                {
                    Object this$vnId = this.getVnId();
                    Object other$vnId = other.getVnId();
                    if (this$vnId == null) {
                        if (other$vnId == null) {
                            break vnIdMatches;
                        }
                    } else if (this$vnId.equals(other$vnId)) {
                        break vnIdMatches;
                    }

                    return false;
                }

                Object this$pathPolicy = this.getPathPolicy();
                Object other$pathPolicy = other.getPathPolicy();
                if (this$pathPolicy == null) {
                    if (other$pathPolicy != null) {
                        return false;
                    }
                } else if (!this$pathPolicy.equals(other$pathPolicy)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SdnPathPolicy;
    }

    /**
     * Starts at 1 and, for each field in turn, multiplies by 59 and adds the field's hash, or 43
     * for null. With all five fields null: 1*59+43=102, then 6061, 357642, 21100921 and finally
     * 1244954382.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = this.getId();
        result = result * 59 + ($id == null ? 43 : $id.hashCode());
        Object $taskId = this.getTaskId();
        result = result * 59 + ($taskId == null ? 43 : $taskId.hashCode());
        Object $pathInfoId = this.getPathInfoId();
        result = result * 59 + ($pathInfoId == null ? 43 : $pathInfoId.hashCode());
        Object $vnId = this.getVnId();
        result = result * 59 + ($vnId == null ? 43 : $vnId.hashCode());
        Object $pathPolicy = this.getPathPolicy();
        result = result * 59 + ($pathPolicy == null ? 43 : $pathPolicy.hashCode());
        return result;
    }

    /**
     * Null fields print as the text null, and pathPolicy is printed in full, so long policy
     * strings make long log lines.
     */
    public String toString() {
        return "SdnPathPolicy(id=" + this.getId() + ", taskId=" + this.getTaskId() + ", pathInfoId=" + this.getPathInfoId() + ", vnId=" + this.getVnId() + ", pathPolicy=" + this.getPathPolicy() + ")";
    }
}
