/*
 * Holds one port range as boxed start and end values, so either may be null.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class PushPortDTO {

    @ApiModelProperty("start_port")
    private Integer start_port;

    @ApiModelProperty("end_port")
    private Integer end_port;

}
