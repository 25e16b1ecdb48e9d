/*
 * Plain data holder for one report subscription. type, cycle and status are Integer codes that
 * their enums' getByCode methods resolve, and each of those methods returns null for a code it
 * does not define.
 */
package com.valnevo.totems.policy.domain;

import java.util.Date;

import lombok.Data;

/**
 * A report subscription (table report_task).
 */
@Data
public class ReportTask {
    private Long id;
    private String uuid;
    private String reportName;
    /** ReportTaskTypeEnum code */
    private Integer type;
    /** ReportTaskCycleEnum code */
    private Integer cycle;
    private String cron;
    private Boolean isSubscribe;
    private String toAddress;
    private String emailTopic;
    /** ReportTaskStatusEnum code */
    private Integer status;
    private String createUser;
    private Date createDate;
    private Date modifiedDate;
    private Date lastRunTime;
}
