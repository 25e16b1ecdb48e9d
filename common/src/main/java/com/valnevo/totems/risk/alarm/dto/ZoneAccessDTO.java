/*
 * Carries one pair of zones, named by source and destination uuid; Lombok @Data supplies
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 域间数据流
 **/
@Data
public class ZoneAccessDTO implements Serializable {

    @ApiModelProperty(value = "源域uuid", required = true)
    private String srcZoneUuid;

    @ApiModelProperty(value = "目的域uuid", required = true)
    private String dstZoneUuid;
}
