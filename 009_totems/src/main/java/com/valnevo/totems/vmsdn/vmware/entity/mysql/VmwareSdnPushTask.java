/*
 * Holds one push task as a plain serializable record: the command line to push and the one that
 * reverts it, each with its own status, result text and completion time, plus schedule, applicant
 * and work-order window. The task type and status fields are primitive ints, so an unset value
 * reads as 0, while id and taskId are Integer and may be null.
 */
package com.valnevo.totems.vmsdn.vmware.entity.mysql;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so adding a
 * field changes equality too.
 */
@Data
@ApiModel(value = "sdn_vmware_push_task")
public class VmwareSdnPushTask implements Serializable {
    /**
     * A fixed value lets Java deserialization accept older streams after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @ApiModelProperty(value = "主键")
    private Integer id;
    /**
     * 开通任务id
     */
    @ApiModelProperty(value = "开通任务id")
    private Integer taskId;
    /**
     * 申请主题（工单号）
     */
    @ApiModelProperty(value = "申请主题（工单号）")
    private String theme;
    /**
     * 任务类型
     */
    @ApiModelProperty(value = "任务类型")
    private int taskType;
    /**
     * 申请人
     */
    @ApiModelProperty(value = "申请人")
    private String userName;
    /**
     * 申请描述
     */
    @ApiModelProperty(value = "申请描述")
    private String description;
    /**
     * 创建时间
     */
    @ApiModelProperty(value = "创建时间")
    private Date createTime;
    /**
     * 下发计划
     */
    @ApiModelProperty(value = "下发计划")
    private Date pushSchedule;
    /**
     * 下发状态
     */
    @ApiModelProperty(value = "下发状态")
    private int pushStatus;
    /**
     * 下发结果详情
     */
    @ApiModelProperty(value = "下发结果详情")
    private String pushResult;
    /**
     * 回滚命令行
     */
    @ApiModelProperty(value = "回滚命令行")
    private String commandlineRevert;
    /**
     * 下发命令行
     */
    @ApiModelProperty(value = "下发命令行")
    private String commandline;
    /**
     * 下发完成时间
     */
    @ApiModelProperty(value = "下发完成时间")
    private Date pushTime;

    /**
     * 回滚状态
     */
    @ApiModelProperty(value = "回滚状态")
    private int revertStatus;
    /**
     * 回滚详情
     */
    @ApiModelProperty(value = "回滚详情")
    private String revertResult;
    /**
     * 回滚完成时间
     */
    @ApiModelProperty(value = "回滚完成时间")
    private Date revertTime;
    /**
     * 工单开始时间
     */
    @ApiModelProperty(value = "工单开始时间")
    private Date taskStart;
    /**
     * 工单结束时间
     */
    @ApiModelProperty(value = "工单结束时间")
    private Date taskEnd;

}
