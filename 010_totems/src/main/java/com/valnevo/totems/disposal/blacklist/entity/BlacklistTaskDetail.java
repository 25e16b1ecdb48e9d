package com.valnevo.totems.disposal.blacklist.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * The outcome of a blacklist task on one device: status 2 done, 3 failed, with the reason.
 */
@Data
public class BlacklistTaskDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String uuid;
    private String taskUuid;
    private String deviceUuid;
    private Integer status;
    private String message;
    private Date createTime;
}
