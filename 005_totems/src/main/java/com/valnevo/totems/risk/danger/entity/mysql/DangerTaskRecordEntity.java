/*
 * Lombok data holder for one task run: stream id, description, callback and reset times, result
 * code and message, type, creation dates, host and software counts held as strings, and remarks.
 */
package com.valnevo.totems.risk.danger.entity.mysql;

import lombok.Data;

import java.util.*;

@Data
public class DangerTaskRecordEntity {
    private String streamId;
    private String description;
    private Date callbackTime;
    private Integer resultCode;
    private String resultMsg;
    private Date resetTime;
    private String type;
    private Date createDate;
    private Date createTime;
    private String defaultRun;
    private String hostCount;
    private String remarks;
    private String softwareCount;
    private String id;
}
