/*
 * Records one run of a task, found by the task's uuid, with its status and its start and end
 * times. Several runs of one task give several rows.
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

/** One run of a compliance task (table legal_task_run). */
@Data
public class LegalTaskRunEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String uuid;
    private String taskUuid;
    private Integer status;
    /**
     * Both times are rendered in GMT+8 through Jackson.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date startTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;
}
