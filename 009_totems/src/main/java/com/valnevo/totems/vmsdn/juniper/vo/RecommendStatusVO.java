/*
 * Holds one task's integer status codes, one per recommendation stage plus an overall status;
 * Lombok generates accessors, equals, hashCode and toString from all eight fields.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class RecommendStatusVO {
    @ApiModelProperty("任务id")
    private Integer taskId;
    @ApiModelProperty("路径状态")
    private int pathStatus;
    @ApiModelProperty("路径分析状态")
    private int analyzeStatus;
    @ApiModelProperty("生成建议策略状态")
    private int adviceStatus;
    @ApiModelProperty("策略检查状态")
    private int checkStatus;
    @ApiModelProperty("风险分析状态")
    private int riskStatus;
    @ApiModelProperty("下发状态")
    private int pushStatus;
    @ApiModelProperty("任务状态")
    private int status;

}
