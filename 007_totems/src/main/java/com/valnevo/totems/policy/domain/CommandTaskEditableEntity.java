package com.valnevo.totems.policy.domain;

import java.util.Date;

import lombok.Data;

/**
 * A command push task of a device (table command_task_editable).
 */
@Data
public class CommandTaskEditableEntity {
    private Integer id;
    private String theme;
    private String deviceUuid;
    private Integer taskType;
    /** 0 not pushed, any other value pushed */
    private Integer pushStatus;
    private String pushResult;
    private Date createTime;
    private Date pushTime;
}
