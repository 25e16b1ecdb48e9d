/*
 * Row of the SDN controller settings: the keystone address, user name, password and tenant for the
 * token request, the contrail API address, the stored token, and the collect mode. Lombok @Data
 * generates accessors plus equals, hashCode and toString over every field.
 */
package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * Settings of the SDN controller (table sdn_juniper_config).
 */
@Data
@ApiModel(value = "sdn_juniper_config")
public class SdnConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    @ApiModelProperty(value = "keystone地址")
    private String keystone;

    @ApiModelProperty(value = "用户名")
    private String username;

    @ApiModelProperty(value = "密码")
    private String pass;

    @ApiModelProperty(value = "租户名")
    private String tenantName;

    @ApiModelProperty(value = "contrail地址")
    private String contrail;

    @ApiModelProperty(value = "token")
    private String accessToken;

    @ApiModelProperty(value = "采集方式")
    private String collectType;
}
