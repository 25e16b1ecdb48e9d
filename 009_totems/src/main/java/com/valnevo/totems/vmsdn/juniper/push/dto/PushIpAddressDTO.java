/*
 * Payload naming a virtual network, with both a single subnet field and a subnet list; the fields
 * use snake_case so their names match the documented keys.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class PushIpAddressDTO {

    @ApiModelProperty("virtual_network")
    private String virtual_network;
    @ApiModelProperty("subnet")
    private PushSubnetDTO subnet;
    @ApiModelProperty("subnet_list")
    private List<PushSubnetDTO> subnet_list;
}
