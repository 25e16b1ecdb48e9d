/*
 * Holds four overview totals as boxed Integers, which stay null until set, so readers should check
 * for null before unboxing.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * <pre>
 *  策略概览总数显示
 * <p>
 *
 */
@Data
@ApiModel("策略概览总数")
public class PolicyTotalVo {

    @ApiModelProperty("配置改变总数")
    public Integer configChangeCount;

    @ApiModelProperty("垃圾策略总数")
    public Integer wasteStrategyCount;

    @ApiModelProperty("未用对象总数")
    public Integer noUseObjectCount;

    @ApiModelProperty("空对象总数")
    public Integer emptyObjectCount;
}
