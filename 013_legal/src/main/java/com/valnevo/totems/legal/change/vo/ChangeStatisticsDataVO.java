/*
 * Carries a statistics response in which each current figure sits beside the same figure from a
 * week earlier, so callers can compare the two. The current figure is today's, or this week's for
 * the change count. It holds no logic. All fields are boxed Integer, so an unset value stays null
 * rather than zero, and percentages are whole numbers.
 */
package com.valnevo.totems.legal.change.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over all twelve fields, while
 * the Swagger annotations only label the model in API docs.
 */
@Data
@ApiModel(value = "变更统计返回模型")
public class ChangeStatisticsDataVO {

    /**
     * 今天策略统计
     */
    @ApiModelProperty(value = "今天策略统计")
    private Integer policyCount;

    /**
     * 一周前策略统计
     */
    @ApiModelProperty(value = "一周前策略统计")
    private Integer preWeekPolicyCount;

    /**
     * 今天问题策略统计
     */
    @ApiModelProperty(value = "今天问题策略统计")
    private Integer problemPolicyCount;

    /**
     * 一周前问题策略统计
     */
    @ApiModelProperty(value = "一周前问题策略统计")
    private Integer preWeekProblemPolicyCount;

    /**
     * 今天对象统计
     */
    @ApiModelProperty(value = "今天对象统计")
    private Integer objectCount;

    /**
     * 一周前对象统计
     */
    @ApiModelProperty(value = "一周前对象统计")
    private Integer preWeekObjectCount;

    /**
     * 今天问题对象统计
     */
    @ApiModelProperty(value = "今天问题对象统计")
    private Integer problemObjectCount;

    /**
     * 一周前问题对象统计
     */
    @ApiModelProperty(value = "一周前问题对象统计")
    private Integer preWeekProblemObjectCount;

    /**
     * 本周变更统计
     */
    @ApiModelProperty(value = "本周变更统计")
    private Integer changeCount;

    /**
     * 上周变更统计
     */
    @ApiModelProperty(value = "上周变更统计")
    private Integer preWeekChangeCount;

    /**
     * 今天合规百分比统计
     */
    @ApiModelProperty(value = "今天合规百分比统计")
    private Integer legalPercentage;

    /**
     * 一周前合规百分比统计
     */
    @ApiModelProperty(value = "一周前合规百分比统计")
    private Integer preWeekLegalPercentage;
}
