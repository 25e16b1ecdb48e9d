/*
 * Holds one device's entry within a compare task: task id, device uuid and type, collection time,
 * status, and text fields for diff, command content and attachment url. Lombok supplies accessors
 * plus no-arg and all-args constructors. The all-args parameter order follows field declaration
 * order.
 */
package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModelProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PolicyCompareTaskDetail {
    @ApiModelProperty(value = "主键id")
    private Integer id;
    @ApiModelProperty(value = "任务id")
    private Integer taskId;
    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;
    @ApiModelProperty(value = "设备类型")
    private Integer deviceType;
    /**
     * Date is mutable, and the generated getter and setter share the same instance with callers.
     */
    @ApiModelProperty(value = "采集时间")
    private Date collectTime;
    @ApiModelProperty(value = "任务状态")
    private Integer taskStatus;
    @ApiModelProperty(value = "策略差异化")
    private String policyDiff;
    @ApiModelProperty(value = "策略命令行内容")
    private String commandComment;
    @ApiModelProperty(value = "上传附件的url")
    private String attachmentUrl;
}
