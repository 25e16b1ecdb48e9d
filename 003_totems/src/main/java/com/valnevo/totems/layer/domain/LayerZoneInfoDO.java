/*
 * Holds one zone's id, uuid, type, name, state and message, with Lombok @Data generating
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.layer.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "域信息")
public class LayerZoneInfoDO {

    /**
     * Integer rather than int, so an unset id stays null instead of 0.
     */
    @ApiModelProperty(value = "id")
    private Integer zoneId;

    @ApiModelProperty(value = "域uuid")
    private String zoneUuid;

    @ApiModelProperty(value = "域类型")
    private String zoneType;

    @ApiModelProperty(value = "域名字")
    private String zoneName;

    @ApiModelProperty(value = "域状态")
    private String zoneState;

    @ApiModelProperty(value = "域信息")
    private String zoneMessage;

}
