/*
 * Groups a recommended policy's ids, task and path links and network with its list of
 * PolicyRuleDTO rules, with accessors generated by Lombok @Data.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class RecommendPolicyDTO {

    @ApiModelProperty(value = "主键")
    private Integer id;

    @ApiModelProperty(value = "主键")
    private String uuid;

    @ApiModelProperty(value = "任务id")
    private Integer taskId;

    @ApiModelProperty(value = "路径表id")
    private Integer pathInfoId;

    @ApiModelProperty(value = "策略名称")
    private String policyName;

    @ApiModelProperty(value = "newworkid")
    private String vnId;

    @ApiModelProperty(value = "networkName")
    private String networkName;

    /**
     * Starts as an empty ArrayList, so a new instance returns no null here unless a caller sets
     * one.
     */
    private List<PolicyRuleDTO> policyRuleDTOs = new ArrayList<>();
}
