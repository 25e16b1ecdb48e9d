package com.valnevo.totems.monitor.domain;

import java.util.Date;

import lombok.Data;

/**
 * A disk-use warning message. pageNum/pageSize page the listing.
 */
@Data
public class SysWarnMessageModel {

    private Integer id;

    private String message;

    private Date createTime;

    private Integer pageNum;

    private Integer pageSize;
}
