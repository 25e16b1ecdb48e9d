package com.valnevo.totems.combing.hit.entity.mysql;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * One intranet address range (start ip - end ip) of the log-receive settings.
 */
@Data
public class PolicyIpConfigEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String startIp;

    private String endIp;

    private Date updateDate;
}
