/*
 * Filter for the policy hit tree search, inheriting DataEntity's fields, with accessors added by
 * @Data. listPolicyIds is a raw List, so its element type is unchecked.
 */
package com.valnevo.totems.combing.hit.dto;

import com.valnevo.totems.combing.hit.entity.clickhouse.DataEntity;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class PolicyHitTreeSearchDTO extends DataEntity {

    @ApiModelProperty("设备id uuid")
    private String devId;

    @ApiModelProperty("字符串格式的devIp")
    private String strDevIp;

    @ApiModelProperty("policyId 策略id集合，查询条件")
    private List listPolicyIds;

    @ApiModelProperty("策略UUID")
    private String policyUuid;

}
