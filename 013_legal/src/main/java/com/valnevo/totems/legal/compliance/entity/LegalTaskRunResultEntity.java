/*
 * Holds the verdict of one rule on one device for a task. Per-device, per-rule and per-task
 * statistics are counted from these rows.
 */
package com.valnevo.totems.legal.compliance.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/** Result of one rule on one device in a task run (table legal_task_run_result). */
@Data
public class LegalTaskRunResultEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String taskUuid;
    private String deviceUuid;
    private String ruleUuid;
    /**
     * In the tests, 0 is compliant and 1 is a violation.
     */
    private Integer status;
    private String configlets;
    private String lineNumbers;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date modifiedTime;
}
