/*
 * Plain record of one node on a layer: its numeric id, uuid, type, state, name and message.
 */
package com.valnevo.totems.layer.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@ApiModel("图层节点信息")
@Data
public class LayerNodeInfoDO {
    @ApiModelProperty("节点id")
    private Integer nodeId;

    @ApiModelProperty("节点uuid")
    private String nodeUuid;

    @ApiModelProperty("节点类型")
    private String nodeType;

    @ApiModelProperty("节点状态")
    private String nodeState;

    @ApiModelProperty("节点名字")
    private String nodeName;

    @ApiModelProperty("节点信息")
    private String nodeMessage;
}
