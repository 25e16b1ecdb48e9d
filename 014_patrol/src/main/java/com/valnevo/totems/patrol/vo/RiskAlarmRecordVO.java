/*
 * Pairs a record id with its creation time; Lombok generates the accessors.
 */
package com.valnevo.totems.patrol.vo;

import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class RiskAlarmRecordVO {
    private String id;
    private Date createTime;
}
