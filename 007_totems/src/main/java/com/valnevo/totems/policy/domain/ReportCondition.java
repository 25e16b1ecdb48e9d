package com.valnevo.totems.policy.domain;

import java.util.Date;

import lombok.Data;

/**
 * One report type of a subscription with its condition JSON (table report_condition).
 */
@Data
public class ReportCondition {
    private Long id;
    private String taskUuid;
    /** ReportTypeEnum code */
    private Integer type;
    private String conditionJson;
    private Date createDate;
    private Date modifiedDate;
}
