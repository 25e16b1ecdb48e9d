/*
 * Describes a destination port selection and a protocol number; Lombok supplies accessors, a
 * builder, and both an empty and an all-fields constructor.
 */
package com.valnevo.totems.risk.alarm.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class BeforeProtocolDTO implements Serializable {

    @ApiModelProperty(value = "目的端口类型,range区间,multi多个端口")
    private String dstPortType;

    /**
     * Comma-separated, and required only when dstPortType is multi.
     */
    @ApiModelProperty(value = "目的端口,多个用逗号分隔，当目的端口类型为multi时必填")
    private String dstPorts;

    @ApiModelProperty(value = "协议号")
    private String protocol;

}
