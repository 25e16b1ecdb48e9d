/*
 * Row for a network group object, with every field held as a string, line numbers included. @Data
 * adds equals, hashCode and a toString built from the fields.
 */
package com.valnevo.totems.patrol.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class DataNetWorkGroupObject {
    @ApiModelProperty("序号")
    private String index;
    @ApiModelProperty("名称")
    private String name;
    @ApiModelProperty("对象类型")
    private String typeDesc;
    @ApiModelProperty("所在行号")
    private String lineNumbers;
    @ApiModelProperty("包含地址")
    private String includeAddress;
    @ApiModelProperty("排除地址")
    private String excludeAddress;
    @ApiModelProperty("描述")
    private String description;

}
