package com.valnevo.totems.patrol.policyscore.entity;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A patrol schedule (table patrol_cron): the cron expression and whether it is the enabled one.
 */
@Data
@Accessors(chain = true)
public class Cron {
    private Integer id;
    private String cron;
    private Integer enabled;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
}
