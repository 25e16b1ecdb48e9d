/*
 * HTTP parameter model for deleting a time object: device model, name, attached string, schedule
 * type and extension values. Lombok supplies accessors, equals, hashCode and toString.
 */
package com.valnevo.totems.policy.vo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.Map;

/**
 * @Deacription DeleteTimeCommandLineParamVO
 */
@Data
@ApiModel(value = "原子化命令行HTTP接口>>删除时间对象参数")
@EqualsAndHashCode
@ToString
public class DeleteTimeCommandLineParamVO {
    @ApiModelProperty(value = "设备型号")
    private String modelNumber;

    @ApiModelProperty(value = "时间对象名")
    private String name;

    @ApiModelProperty(value = "附加字符串")
    private String attachStr;

    /**
     * This is a boxed Integer, so null means no type was given, while 0 and 1 select absolute or
     * periodic schedules.
     */
    @ApiModelProperty(value = "时间对象类型 0:绝对计划 1:周期计划")
    private Integer timeObjectType;

    @ApiModelProperty(value = "扩展参数 key-value String:Object类型")
    private Map<String,Object> map;

    @ApiModelProperty(value = "扩展参数 String[] 类型")
    private String[] args;
}
