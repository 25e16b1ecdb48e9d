/*
 * Wraps a list of route target strings under the route_target key for PushNetWorkDTO.
 */
package com.valnevo.totems.vmsdn.juniper.push.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class PushNetWorkRtDTO {
    @ApiModelProperty("route_target")
    private List<String> route_target;
}
