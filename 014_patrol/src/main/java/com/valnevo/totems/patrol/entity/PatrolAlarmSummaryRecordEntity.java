/*
 * A patrol record's id with its begin and end times.
 */
package com.valnevo.totems.patrol.entity;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PatrolAlarmSummaryRecordEntity {
    private String recordId;
    /**
     * In JSON, both dates are written as text like 2000-01-31 08:00:00 in GMT+8, whatever the
     * server's timezone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date beginTime;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date endTime;
}
