/*
 * A risk alarm record: its id, integer type, mode and status, device count, and timestamps.
 */
package com.valnevo.totems.patrol.entity;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class RiskAlarmRecordEntity {
    private String id;
    private Integer type;
    private Integer mode;
    private Integer deviceNum;
    private Integer status;
    private Date createTime;
    private Date updateTime;
}
