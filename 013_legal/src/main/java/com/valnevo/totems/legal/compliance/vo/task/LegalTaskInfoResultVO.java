/*
 * Outward view of a compliance task, with the same fields as LegalTaskEntity. The task list
 * response also carries device and rule group uuid lists, which this class does not hold.
 */
package com.valnevo.totems.legal.compliance.vo.task;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** A compliance task as the lists show it. */
@Data
public class LegalTaskInfoResultVO implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String uuid;
    private String name;
    private String description;
    private Byte runNow;
    private Byte associateDevice;
    /**
     * The tests treat 2 as a finished run.
     */
    private Integer status;
    private String errorMsg;
    private Integer complianceCount;
    private Integer violationCount;
    private String createUser;
    private String modifiedUser;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date modifiedTime;
}
