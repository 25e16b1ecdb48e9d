package com.valnevo.totems.layer.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One element placed on a layer: a node (device, host ...), a subnet or a zone, with its icon
 * style. category tells which of the three it is ("node", "subnet", "zone"); group is the uuid of
 * the zone that holds it, if any.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ApiModel(value = "图层节点")
public class LayerPointDTO extends IconStyleDTO {

    @ApiModelProperty(value = "元素uuid（设备、子网或安全域）")
    private String key;

    @ApiModelProperty(value = "元素类型，如firewall、router、subnet、logicZone")
    private String type;

    @ApiModelProperty(value = "元素名称")
    private String name;

    @ApiModelProperty(value = "元素信息")
    private String message;

    @ApiModelProperty(value = "所属安全域uuid")
    private String group;
}
