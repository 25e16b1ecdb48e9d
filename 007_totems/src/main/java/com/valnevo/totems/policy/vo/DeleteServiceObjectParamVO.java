/*
 * HTTP parameter model for deleting a service or service-group object by name and id. It also
 * holds an attached string, a deletion marker string and extension values. Lombok supplies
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
@ApiModel(value = "原子化命令行HTTP接口>>删除服务对象参数")
@EqualsAndHashCode
@ToString
public class DeleteServiceObjectParamVO {
    @ApiModelProperty(value = "设备型号")
    private String modelNumber;

    @ApiModelProperty(value = "服务(组)对象名称")
    private String name;

    @ApiModelProperty(value = "服务(组)对象id")
    private String id;

    @ApiModelProperty(value = "附加字符串")
    private String attachStr;

    /**
     * 删除服务对象标记字符串
     */
    @ApiModelProperty(value = "删除服务对象标记字符串")
    String delStr;

    /**
     * map and args carry extra values that the named fields do not cover.
     */
    @ApiModelProperty(value = "扩展参数 key-value String:Object类型")
    private Map<String,Object> map;

    @ApiModelProperty(value = "扩展参数 String[] 类型")
    private String[] args;
 }
