/*
 * Holds one asset record as a plain data object, with Lombok's @Data generating its accessors,
 * equals, hashCode and toString, and Swagger annotations describing it for API docs.
 */
package com.valnevo.totems.layer.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

@ApiModel("资产对象 DO")
@Data
public class TopoAssetDO {
    @ApiModelProperty(value = "资产uuid")
    private String uuid;
    private String name;
    private Integer typeId;
    private Integer manufacturerId;
    private String productModel;
    private String ipAddress;
    private String assetGroup;
    private String assetDesc;
    private String ipMask;
    private Date createdTime;
    private String createdUser;
    private Date modifiedTime;
    private String modifiedUser;
    private Integer integrityLevel;
    private Integer usabilityLevel;
    private Integer securityLevel;
    private Integer importanceLevel;
    private Integer businessType;
    private String os;
    /**
     * Zone and subnet are each stored as both an id and a name, so setting one does not fill in
     * the other.
     */
    private String zoneId;
    private String zoneName;
    @ApiModelProperty(value = "子网uuid")
    private String subnetId;
    private String subnetName;
}
