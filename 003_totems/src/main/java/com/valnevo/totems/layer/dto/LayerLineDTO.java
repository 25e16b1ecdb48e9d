package com.valnevo.totems.layer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One link of a layer from one element to another, with its line style. category names the kind
 * (nodeToSubnet, nodeToNode, nodeToZone, zoneToZone, subnetToZone, and the reverse forms).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "图层连线")
public class LayerLineDTO extends LineStyleDTO {

    @ApiModelProperty(value = "起点元素uuid")
    private String from;

    @ApiModelProperty(value = "终点元素uuid")
    private String to;

    @ApiModelProperty(value = "连线状态")
    private String linkState;

    @ApiModelProperty(value = "连线类型")
    private String lineType;

    @ApiModelProperty(value = "接口名称")
    private String interfaceName;

    @ApiModelProperty(value = "接口uuid")
    private String interfaceUuid;
}
