/*
 * Maps one row of the merged RT table, tying a task and a path record by integer id to a network
 * id and its import and export RT values, kept as strings.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * rt合并表
 */
@Data
@ApiModel(value = "sdn_merged_rt_info")
public class SdnMergedRtInfo implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "主键")
    private Integer id;

    @ApiModelProperty(value = "任务id")
    private Integer taskId;

    /**
     * Points at a row of the path table that SdnPathInfo models, matching that class's id.
     */
    @ApiModelProperty(value = "路径表id")
    private Integer pathInfoId;

    @ApiModelProperty(value = "newworkid")
    private String vnId;

    @ApiModelProperty(value = "im值")
    private String rtIm;

    @ApiModelProperty(value = "ex值")
    private String rtEx;
}
