package com.valnevo.totems.disposal.blacklist.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A row of the blacklist lists: a task (searchBlacklist) or a device detail of a task with the
 * task's fields (searchDetailByTaskUuid).
 */
@Data
public class BlacklistTaskVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private String taskUuid;
    private String name;
    private String scenesUuid;
    private Integer type;
    private Integer valueType;
    private String value;
    private Integer activeTime;
    private Integer status;
    private String message;
    private String createUser;
    private Date createTime;
    private String deviceUuid;
    private String deviceName;
    private String deviceIp;
}
