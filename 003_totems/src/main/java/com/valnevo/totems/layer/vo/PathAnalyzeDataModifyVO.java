/*
 * Lombok data holder for one path analysis result between a source and a destination segment.
 */
package com.valnevo.totems.layer.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "修改的路径分析对象data VO")
public class PathAnalyzeDataModifyVO {
    @ApiModelProperty("源网段UUID")
    private String srcNodeId;

    @ApiModelProperty("目的网段UUID")
    private String dstNodeId;

    /**
     * Each entry is one path between srcNodeId and dstNodeId.
     */
    private List<PathInfoModifyVO> pathList;

    @ApiModelProperty("返回信息。")
    private String msg;
}
