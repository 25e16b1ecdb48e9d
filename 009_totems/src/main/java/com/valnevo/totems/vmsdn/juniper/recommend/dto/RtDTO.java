/*
 * Holds a network's im and ex values both as single strings and as string lists.
 */
package com.valnevo.totems.vmsdn.juniper.recommend.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class RtDTO {
    @ApiModelProperty(value = "主键")
    private Integer id;

    @ApiModelProperty(value = "newworkid")
    private String vnId;

    @ApiModelProperty(value = "im值")
    private String rtIm;

    @ApiModelProperty(value = "ex值")
    private String rtEx;

    /**
     * These lists have no initializer, so they stay null until set, and nothing keeps them in step
     * with rtIm and rtEx.
     */
    private List<String> rtImValues;

    private List<String> rtExValues;
}
