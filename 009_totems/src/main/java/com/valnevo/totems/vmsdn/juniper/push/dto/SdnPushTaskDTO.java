/*
 * Carries one push task for the Juniper SDN module: the work-order details, the command line to
 * push and the one to roll it back, and the status, result text and completion time of both the
 * push and the rollback. Lombok generates the accessors and the Swagger annotations label each
 * field for API docs.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import com.valnevo.totems.vmsdn.juniper.recommend.dto.NetWorkDTO;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class SdnPushTaskDTO {
    /**
     * The id and taskId fields are boxed and can be null, while taskType, pushStatus and
     * revertStatus are primitive ints that read as 0 when never set.
     */
    @ApiModelProperty(value = "主键")
    private Integer id;

    /**
     * 开通任务id
     */
    @ApiModelProperty(value = "开通任务id")
    private Integer taskId;

    /**
     * 申请主题(工单号)
     */
    @ApiModelProperty(value = "申请主题（工单号）")
    private String theme;

    /**
     * 任务类型
     */
    @ApiModelProperty(value = "任务类型")
    private int taskType;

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

    /**
     * Has no initializer, so it stays null until a setter fills it.
     */
    @ApiModelProperty(value = "下发network列表")
    private List<NetWorkDTO> netWorkDTOList;

}
