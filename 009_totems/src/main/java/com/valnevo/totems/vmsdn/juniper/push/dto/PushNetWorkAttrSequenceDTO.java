/*
 * Holds a major and minor number pair; both are boxed Integers, so either is null until set.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class PushNetWorkAttrSequenceDTO {
    @ApiModelProperty("major")
    private Integer major;
    @ApiModelProperty("minor")
    private Integer minor;
}
