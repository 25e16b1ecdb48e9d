/*
 * Holds one device's result within a check record, keyed by recordId and deviceUuid. It carries a
 * Float score, the policyFallNum, objectFallNum, looseFallNum and portFallNum counts, a
 * statementUrl, timestamps, and the device's name, ip, vendor and model.
 */
package com.valnevo.totems.patrol.policyscore.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class PatrolAlarmSummaryScoreEntity {
    private String recordId;
    private Float score;
    private String deviceUuid;
    private Integer policyFallNum;
    private String statementUrl;
    private Integer objectFallNum;
    private Integer looseFallNum;
    private Integer portFallNum;
    private Date createTime;
    private Date updateTime;
    private String deviceName;
    private String ip;
    private String vendorName;
    private String modelNumber;
}
