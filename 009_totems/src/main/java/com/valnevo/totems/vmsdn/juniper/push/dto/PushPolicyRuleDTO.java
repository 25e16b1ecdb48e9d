/*
 * Describes one policy rule: its direction, protocol, source and destination address and port
 * lists, and the action for matching traffic.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class PushPolicyRuleDTO {

    @ApiModelProperty("direction")
    private String direction;

    @ApiModelProperty("protocol")
    private String protocol;

    @ApiModelProperty("dst_addresses")
    private List<PushIpAddressDTO> dst_addresses;

    @ApiModelProperty("dst_ports")
    private List<PushPortDTO> dst_ports;

    @ApiModelProperty("action_list")
    private PushRuleActionDTO action_list;

    @ApiModelProperty("src_addresses")
    private List<PushIpAddressDTO> src_addresses;

    @ApiModelProperty("src_ports")
    private List<PushPortDTO> src_ports;

}
