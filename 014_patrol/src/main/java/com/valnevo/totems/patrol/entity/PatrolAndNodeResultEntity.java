package com.valnevo.totems.patrol.entity;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;

/**
 * A device's patrol summary row (patrol_alarm_summary) joined with the device (topo_node), plus its
 * virtual-system flag and name from the whale engine.
 */
@Data
public class PatrolAndNodeResultEntity {
    private Long id;
    private String deviceUuid;
    private String recordId;
    private Integer checkStatus;
    private String deviceName;
    private String ip;
    private String type;
    private String vendorName;
    private String modelNumber;
    private Integer policyFallNum;
    private Integer objectFallNum;
    private Integer looseFallNum;
    private Integer portFallNum;
    private Integer score;
    private String statementUrl;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;
    private Boolean virtual;
    private String virtualName;
}
