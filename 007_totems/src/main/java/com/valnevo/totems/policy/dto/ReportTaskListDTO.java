/*
 * Describes one row of the report-subscription list page. Each row holds the report's name,
 * recipient address, cycle description and creator, plus the task status and the build status of
 * the most recent run. Lombok @Data supplies the accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.policy.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
@ApiModel(value = "报表订阅列表页dto")
public class ReportTaskListDTO {
    @ApiModelProperty(value = "流水id")
    private Long id;
    @ApiModelProperty(value = "uuid")
    private String uuid;
    @ApiModelProperty(value = "报表名称")
    private String reportName;
    /**
     * Held as a String, so any date formatting happens wherever it is filled.
     */
    @ApiModelProperty(value = "最近一次运行成功时间")
    private String lastRunTime;
    @ApiModelProperty(value = "订阅邮箱")
    private String toAddress;
    @ApiModelProperty(value = "订阅周期描述")
    private String cycleDesc;
    @ApiModelProperty(value = "创建人员")
    private String createUser;
    @ApiModelProperty(value = "任务状态")
    private Integer status;
    @ApiModelProperty(value = "最近一次运行的，生成状态")
    private Integer buildStatus;
    /**
     * A boxed Boolean, so it can be null when unset, which is distinct from false.
     */
    @ApiModelProperty(value = "是否显示下载按钮")
    private Boolean downloadShow;
}
