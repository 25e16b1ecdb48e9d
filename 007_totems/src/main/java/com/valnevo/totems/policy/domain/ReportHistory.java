package com.valnevo.totems.policy.domain;

import java.util.Date;

import lombok.Data;

/**
 * One run of a subscription and its zip file (table report_history).
 */
@Data
public class ReportHistory {
    private Long id;
    private String uuid;
    private String taskUuid;
    private String reportName;
    private String cycleDesc;
    /** ReportHistoryStatusEnum code */
    private Integer status;
    private String filePath;
    private Date createDate;
}
