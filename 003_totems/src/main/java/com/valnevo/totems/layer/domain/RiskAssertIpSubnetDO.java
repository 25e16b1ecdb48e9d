/*
 * Data object that ties an asset and an asset IP uuid to a subnet, with subnet and device names
 * and remarks; Lombok @Data supplies accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.layer.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 资产子网关联表(RiskAssertIpSubnet)实体类
 *
 */
@Data
@ApiModel(value = "资产子网关联表 DO")
public class RiskAssertIpSubnetDO {

    /**
     * Own identifier of this link; it and the other unannotated fields get no Swagger description.
     */
    private String uuid;
    /**
     * 资产uuid
     */
    @ApiModelProperty(value = "资产uuid")
    private String assetUuid;

    private String assetIpUuid;
    /**
     * 子网uuid
     */
    @ApiModelProperty(value = "子网uuid")
    private String subnetUuid;

    private String subnetName;

    private String deviceUuid;

    private String deviceName;

    private String deviceAlias;

    private String remarks;

}
