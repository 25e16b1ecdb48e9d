/*
 * Pairs two string values, rtIm and rtEx, for API display; Lombok supplies accessors, equals,
 * hashCode and toString, and both fields start null.
 */
package com.valnevo.totems.vmsdn.juniper.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ApiModel(value = "Rt对象展示")
@Getter
@Setter
@EqualsAndHashCode
@ToString
public class RtInfoVO {

    @ApiModelProperty(value = "rtIm")
    private String rtIm;

    @ApiModelProperty(value = "rtIm")
    private String rtEx;

}
