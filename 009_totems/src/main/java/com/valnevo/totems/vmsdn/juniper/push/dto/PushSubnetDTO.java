/*
 * Holds a subnet as an address prefix string and a boxed prefix length.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class PushSubnetDTO {
    @ApiModelProperty("ip_prefix")
    private String ip_prefix;

    @ApiModelProperty("ip_prefix_len")
    private Integer ip_prefix_len;
}
