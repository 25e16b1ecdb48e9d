/*
 * Carries a delete request: rule IDs as one string, plus the list type.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class RiskZoneAccessListAllDelDTO implements Serializable {

    @ApiModelProperty("规则ID数组")
    private String ids;

    @ApiModelProperty("0白名单，1黑名单")
    private int ruleType;

}
