/*
 * HTTP parameter model for deleting an address or address-group object: device model, object name,
 * IP type code, a deletion or invalidation marker string, and extension values. Lombok supplies
 * accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Map;

@Data
@ApiModel(value = "原子化命令行HTTP接口>>删除地址对象参数")
@EqualsAndHashCode
@ToString
public class DeleteIpAddressObjectParamVO {
    @ApiModelProperty(value = "设备型号")
    private String modelNumber;

    @ApiModelProperty(value = "地址(组)对象名")
    private String name;

    /**
     * This is a boxed Integer, so an unset type stays null and is not read as 0 (unknown).
     */
    @ApiModelProperty(value = "IP类型 1:IP4 2:IP6 3:IP46 4:NAT44 5:NAT66 6:NAT46 7:NAT64 0:UNKNOWN")
    private Integer ruleIpTypeEnumCode;

    /**
     * 删除、失效标记
     */
    @ApiModelProperty(value = "删除，失效标记")
    String delStr;

    @ApiModelProperty(value = "扩展参数 key-value String:Object类型")
    private Map<String,Object> map;

    @ApiModelProperty(value = "扩展参数 String[] 类型")
    private String[] args;
 }
