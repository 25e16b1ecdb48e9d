/*
 * Holds one subnet's id, uuid, name, state and message as a plain Lombok @Data bean; with no
 * superclass, callSuper = false changes nothing and equals compares all five fields.
 */
package com.valnevo.totems.layer.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 子网信息
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ApiModel(value="子网信息")
public class LayerSubnetInfoDO {

    @ApiModelProperty(value = "id")
    private Integer subnetId;

    @ApiModelProperty(value = "子网uuid")
    private String subnetUuid;

    @ApiModelProperty(value = "子网名字")
    private String subnetName;

    @ApiModelProperty(value = "子网状态")
    private String subnetState;

    @ApiModelProperty(value = "子网信息")
    private String subnetMessage;
}
