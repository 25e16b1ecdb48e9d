/*
 * Holds one flow between two zones as plain strings: the zone names plus begin, end and path text,
 * built through Lombok's builder or either constructor.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ZoneAccessFlowDTO implements Serializable {
    @ApiModelProperty(value = "beginStr")
    private String beginStr;
    @ApiModelProperty(value = "endStr")
    private String endStr;
    @ApiModelProperty(value = "pathStr")
    private String pathStr;
    @ApiModelProperty(value = "源域")
    private String srcZoneName;
    @ApiModelProperty(value = "目的域")
    private String dstZoneName;
}
