package com.valnevo.totems.monitor.domain;

import java.util.Date;

import lombok.Data;

/**
 * A ClickHouse table deletion record; status 0 is new, 1 is read. pageNum/pageSize page the listing.
 */
@Data
public class SysXxlChDelLogModel {

    private Integer logId;

    private String tableName;

    private Date delTime;

    private Integer status;

    private Integer pageNum;

    private Integer pageSize;
}
