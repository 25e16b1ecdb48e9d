/*
 * Carries the input for a check: source and destination subnet text, a list of service entries and
 * a rule type.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class BeforeCheckDTO implements Serializable {

    @ApiModelProperty(value = "源子网内容",required = true)
    private String srcIp;

    @ApiModelProperty(value = "目的子网内容",required = true)
    private String dstIp;

    @ApiModelProperty(value = "服务对象",required = true)
    private List<BeforeProtocolDTO> serviceList;

    /**
     * The Swagger text maps 0 to whitelist and 1 to blacklist; unlike the other fields it is not
     * marked required.
     */
    @ApiModelProperty(value = "规则类型（0白名单，1黑名单)")
    private Integer ruleType;
}
