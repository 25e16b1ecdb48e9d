/*
 * Holds one record linking a task id, a path-info id and a vnId to a pair of string values, rtIm
 * and rtEx. It is a mutable, serializable bean filled through setters in any order, with nothing
 * validated and every field nullable. equals, hashCode and toString each read all six fields
 * through the getters in declared order, so two records are equal only when all six match.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("sdn_juniper_rt_info")
public class SdnRtInfo implements Serializable {
    /**
     * Pinned at 1 so Java serialization accepts streams written by compatible earlier forms of the
     * class.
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
    /**
     * rtIm and rtEx are independent strings; nothing requires both to be set or checks their
     * format.
     */
    @ApiModelProperty("im值")
    private String rtIm;
    @ApiModelProperty("ex值")
    private String rtEx;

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

    public String getRtIm() {
        return this.rtIm;
    }

    public String getRtEx() {
        return this.rtEx;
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

    public void setRtIm(final String rtIm) {
        this.rtIm = rtIm;
    }

    public void setRtEx(final String rtEx) {
        this.rtEx = rtEx;
    }

    /**
     * Null-safe comparison of all six fields in declared order, where two nulls match and the
     * first difference returns false. Because hashCode uses the same fields, mutating one after
     * insertion into a hash-based collection hides the object from lookups.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SdnRtInfo)) {
            return false;
        } else {
            SdnRtInfo other = (SdnRtInfo) o;
            // Checks from the other side so a subclass overriding canEqual can refuse equality and
            // keep equals symmetric.
            if (!other.canEqual(this)) {
                return false;
            } else {
                // break jumps past the return false when the ids match; falling through means they
                // differ. The if-chains below express the same rule inverted.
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

                // String comparison is exact and case-sensitive.
                Object this$rtIm = this.getRtIm();
                Object other$rtIm = other.getRtIm();
                if (this$rtIm == null) {
                    if (other$rtIm != null) {
                        return false;
                    }
                } else if (!this$rtIm.equals(other$rtIm)) {
                    return false;
                }

                Object this$rtEx = this.getRtEx();
                Object other$rtEx = other.getRtEx();
                if (this$rtEx == null) {
                    if (other$rtEx != null) {
                        return false;
                    }
                } else if (!this$rtEx.equals(other$rtEx)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SdnRtInfo;
    }

    /**
     * Each of the six fields is folded in as result*59 plus its hash, or 43 for null, with int
     * overflow wrapping. With all fields null, the first five steps give 1244954382, and the sixth
     * computes 73452308581, which wraps to 437864549.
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
        Object $rtIm = this.getRtIm();
        result = result * 59 + ($rtIm == null ? 43 : $rtIm.hashCode());
        Object $rtEx = this.getRtEx();
        result = result * 59 + ($rtEx == null ? 43 : $rtEx.hashCode());
        return result;
    }

    /**
     * Null fields print as null; the output lists all six fields in declared order.
     */
    public String toString() {
        return "SdnRtInfo(id=" + this.getId() + ", taskId=" + this.getTaskId() + ", pathInfoId=" + this.getPathInfoId() + ", vnId=" + this.getVnId() + ", rtIm=" + this.getRtIm() + ", rtEx=" + this.getRtEx() + ")";
    }
}
