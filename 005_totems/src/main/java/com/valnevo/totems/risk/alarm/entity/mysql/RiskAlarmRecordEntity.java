/*
 * Lombok @Data record of a risk alarm run: its id, list type, type, mode, status, remark and
 * timestamps.
 */
package com.valnevo.totems.risk.alarm.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class RiskAlarmRecordEntity {
    private Date updateTime;
    private Integer listType;
    private Date createTime;
    private Integer type;
    private Integer mode;
    private String id;
    private Integer status;
    private String remark;
}
