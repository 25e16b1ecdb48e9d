/*
 * Holds the findings of an ad hoc policy check as seven lists of PolicyCheckDetailVO, one per
 * kind: hidden security and NAT policies, merged, expired, redundant, and empty security and NAT
 * policies.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.external.vo.PolicyCheckDetailVO;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class AdhocCheckResultDto {

    @ApiModelProperty(value = "隐藏-安全策略")
    List<PolicyCheckDetailVO> hideSafeList;

    @ApiModelProperty(value = "隐藏-Nat策略")
    List<PolicyCheckDetailVO> hideNatList;

    @ApiModelProperty(value = "合并策略")
    List<PolicyCheckDetailVO> mergeList;

    @ApiModelProperty(value = "过期策略")
    List<PolicyCheckDetailVO> expiredList;

    @ApiModelProperty(value = "冗余策略")
    List<PolicyCheckDetailVO> redundancyList;

    @ApiModelProperty(value = "空-安全策略")
    List<PolicyCheckDetailVO> emptySafeList;

    @ApiModelProperty(value = "空-Nat策略")
    List<PolicyCheckDetailVO> emptyNatList;



}
