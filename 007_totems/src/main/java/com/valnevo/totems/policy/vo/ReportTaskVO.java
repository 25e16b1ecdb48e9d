/*
 * Describes a report subscription task as the API accepts it: name, whether it runs periodically
 * or once, its schedule, optional mail delivery and the report conditions.
 */
package com.valnevo.totems.policy.vo;

import com.valnevo.totems.policy.domain.ReportCondition;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import lombok.Data;

@Data
@ApiModel("报表订阅任务")
public class ReportTaskVO {
    /**
     * Required when an existing task is modified, per its annotation.
     */
    @ApiModelProperty("uuid(修改时必填)")
    private String uuid;
    @ApiModelProperty("报表名称")
    private String reportName;
    @ApiModelProperty("类型 ReportTaskTypeEnum：1周期 2执行一次")
    private Integer type;
    @ApiModelProperty("执行周期 ReportTaskCycleEnum")
    private Integer cycle;
    @ApiModelProperty("cron表达式")
    private String cron;
    @ApiModelProperty("执行计划")
    private TaskScheduleVO taskScheduleVO;
    @ApiModelProperty("是否订阅邮件")
    private Boolean isSubscribe;
    /**
     * Several mail addresses go in this one string, separated by commas.
     */
    @ApiModelProperty("订阅邮箱，多个用逗号分隔")
    private String toAddress;
    @ApiModelProperty("邮件主题")
    private String emailTopic;
    @ApiModelProperty("创建人")
    private String createUser;
    @ApiModelProperty("报表条件")
    private List<ReportCondition> conditionList;
}
