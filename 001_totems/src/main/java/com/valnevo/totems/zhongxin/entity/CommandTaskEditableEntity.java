package com.valnevo.totems.zhongxin.entity;

import java.util.Date;

import lombok.Data;

/**
 * The generated command lines of a task for one device (table command_task_editable).
 */
@Data
public class CommandTaskEditableEntity {
    private Integer id;
    private String theme;
    private Integer taskId;
    private String deviceUuid;
    private Integer taskType;
    private String commandline;
    private String commandlineRevert;
    private Integer pushStatus;
    private Date createTime;
}
