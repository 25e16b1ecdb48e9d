package com.valnevo.totems.layer.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * A layer as sent back to clients: its basic data and its content (elements keyed by uuid, links).
 */
@Data
@ApiModel(value = "图层的json返回模型")
public class LayerJsonObjectVO {

    @ApiModelProperty(value = "图层名字")
    private String name;

    @ApiModelProperty(value = "图层描述")
    private String desc;

    @ApiModelProperty(value = "图层的uuid")
    private String layerUuid;

    @ApiModelProperty(value = "图层内容")
    private LayerContentVO content;

    @ApiModelProperty(value = "是否默认")
    private String isDefault;

    @ApiModelProperty(value = "组织机构的等级")
    private String branchLevel;

    @ApiModelProperty(value = "图层类型 0：逻辑拓扑；1：自动拓扑")
    private Integer layerType;

    @ApiModelProperty(value = "是否为组织机构的默认拓扑")
    private String isBranchDefault;
}
