/*
 * Extends IfIdGroupDTO with the uuid of its IPv4 subnet for Swagger-described API output.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.whale.topo.dto.IfIdGroupDTO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "设备接口模型 VO")
public class IfIdGroupVO extends IfIdGroupDTO {
    @ApiModelProperty(value = "子网的uuid")
    private String ip4SubnetUuid;
}
