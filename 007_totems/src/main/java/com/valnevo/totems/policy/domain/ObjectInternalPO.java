package com.valnevo.totems.policy.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * An object a rule refers to (address, service, group), with its members.
 */
@Data
@ApiModel("策略引用的对象")
public class ObjectInternalPO {
    @ApiModelProperty("对象名称")
    private String name;
    @ApiModelProperty("对象类型，例如 NETWORK_OBJECT、NETWORK_GROUP_OBJECT、SERVICE_OBJECT")
    private String type;
    @ApiModelProperty("对象内容")
    private String content;
    @ApiModelProperty("组成员")
    private ObjectInternalPO[] childrens;
}
