/*
 * Lombok data holder pairing a path-info id with its detail path string, documented for Swagger as
 * the path data object.
 */
package com.valnevo.totems.zhongxin.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * <p>
 * 目的:路径分析详细路径数据对象
 * </P>
 * <p>
 *
 * </p>
 */
@Data
@ApiModel("路径数据对象")
public class PathDetailVO {
    @ApiModelProperty("路径信息Id")
    private Integer pathInfoId;

    @ApiModelProperty("路径信息数据")
    private String detailPath;
}
