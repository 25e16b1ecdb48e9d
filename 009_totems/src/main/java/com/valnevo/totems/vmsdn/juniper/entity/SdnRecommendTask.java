/*
 * Row of an east-west ticket, with its order number, theme, type, user, description and status,
 * plus creation, task start and task end times.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * East-west ticket (table sdn_juniper_recommend_task).
 */
@Data
@ApiModel(value = "sdn_juniper_recommend_task")
public class SdnRecommendTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    @ApiModelProperty(value = "工单号")
    private String orderNumber;

    @ApiModelProperty(value = "主题")
    private String theme;

    /**
     * Holds a task type code; RecommendTaskTypeEnum defines code 1 for east-west.
     */
    @ApiModelProperty(value = "任务类型")
    private Integer taskType;

    @ApiModelProperty(value = "用户")
    private String userName;

    @ApiModelProperty(value = "描述")
    private String description;

    @ApiModelProperty(value = "状态")
    private Integer status;

    private Date createTime;

    private Date taskStart;

    private Date taskEnd;
}
