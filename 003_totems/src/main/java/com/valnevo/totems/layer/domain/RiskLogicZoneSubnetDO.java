/*
 * Data object that links a logical zone to a subnet by uuid and keeps the subnet address and mask
 * length as strings; Lombok @Data supplies its accessors.
 */
package com.valnevo.totems.layer.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 逻辑域与子网关系表(RiskLogicZoneSubnet)实体类
 *
 */
@ApiModel(value = "逻辑域与子网关系表")
@Data
public class RiskLogicZoneSubnetDO {

    /**
     * The relation uses an Integer id, while the zone and subnet it links are referenced by string
     * uuids.
     */
    @ApiModelProperty(value = "id")
    private Integer id;

    /**
     * 域uuid
     */
    @ApiModelProperty(value = "域uuid")
    private String zoneUuid;
    /**
     * 子网uuid
     */
    @ApiModelProperty(value = "子网uuid")
    private String subnetUuid;
    /**
     * 子网
     */
    @ApiModelProperty(value = "子网")
    private String ipAddress;
    /**
     * 掩码
     */
    @ApiModelProperty(value = "掩码")
    private String maskLength;


}
