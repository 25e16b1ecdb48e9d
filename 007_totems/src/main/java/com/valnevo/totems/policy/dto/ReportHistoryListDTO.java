/*
 * One row of the report-history list page, already in display form: the date as a string, cycle
 * and status as descriptions, and a flag saying whether a download button shows.
 */
package com.valnevo.totems.policy.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "报表生成记录列表页dto")
public class ReportHistoryListDTO {
    @ApiModelProperty(value = "流水id")
    private Long id;
    @ApiModelProperty(value = "uuid")
    private String uuid;
    @ApiModelProperty(value = "报表名称")
    private String reportName;
    @ApiModelProperty(value = "生成时间")
    private String createDate;
    @ApiModelProperty(value = "订阅周期描述")
    private String cycleDesc;
    @ApiModelProperty(value = "生成状态描述")
    private String statusDesc;
    @ApiModelProperty(value = "是否显示下载按钮")
    private Boolean downloadShow;
}
