package com.valnevo.totems.vmsdn.juniper.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * RT dictionary: the global id of a site with its CORE and DMZ address ranges (table sdn_juniper_rt_dictionary).
 */
@Data
@ApiModel(value = "sdn_juniper_rt_dictionary")
public class SdnRtDictionary implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    @ApiModelProperty(value = "全局ID")
    private Integer globalId;

    @ApiModelProperty(value = "CORE区IP地址")
    private String coreIpAddress;

    @ApiModelProperty(value = "DMZ区IP地址")
    private String dmzIpAddress;
}
