/*
 * Export request naming a check record, a source and destination zone, and an output format.
 * Lombok @Data generates its accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.risk.compliance.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
public class ExportHitDataStreamDTO implements Serializable {

    @ApiModelProperty(value = "检查记录id")
    private String recordId;

    @ApiModelProperty(value = "源域id")
    private String srcZoneUuid;

    @ApiModelProperty(value = "目的域id")
    private String dstZoneUuid;

    /**
     * Being a primitive int, type defaults to 0, which is excel per its description, when the
     * request omits it.
     */
    @ApiModelProperty(value = "导出类型（0：excel，1：csv）")
    private int type;

}
