package com.valnevo.totems.monitor.domain;

import lombok.Data;

/**
 * A ClickHouse maintenance setting: ctype syslog (days to keep logs), disk_warn (disk use % that warns),
 * biz_data (days to keep business data).
 */
@Data
public class SysXxlChConfigModel {

    private String ctype;

    private String objValue;
}
