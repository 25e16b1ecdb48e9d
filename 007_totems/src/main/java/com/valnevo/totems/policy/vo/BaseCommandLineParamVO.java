/*
 * HTTP parameter model holding the common inputs of command-line generation: device model, whether
 * the firewall is virtual along with its name, and extension values as a map or a string array.
 * Lombok generates accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Map;

/**
 * @Deacription BaseCommandLineParamVO
 */
@Data
@ApiModel(value = "原子化命令行HTTP接口>>基础命令行参数")
@EqualsAndHashCode
@ToString
public class BaseCommandLineParamVO {
    @ApiModelProperty(value = "设备型号")
    private String modelNumber;

    @ApiModelProperty(value = "是否为虚墙 true:虚墙 false:实墙")
    Boolean isVsys;

    @ApiModelProperty(value = "虚墙名")
    String vsysName;

    @ApiModelProperty(value = "扩展参数 key-value String:Object类型")
    private Map<String,Object> map;

    @ApiModelProperty(value = "扩展参数 String[] 类型")
    private String[] args;
}
