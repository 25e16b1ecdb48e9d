/*
 * Holds a rule's action name and a boxed log flag, which is null when unset.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class PushRuleActionDTO {

    @ApiModelProperty("simple_action")
    private String simple_action;

    @ApiModelProperty("log")
    private Boolean log;
}
