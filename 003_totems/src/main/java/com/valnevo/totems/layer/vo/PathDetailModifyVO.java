/*
 * Adds the device node object and its inbound and outbound interface objects to the inherited path
 * detail fields. Lombok supplies the accessors, and the Swagger annotations document each field.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.layer.domain.TopoNodeDO;
import com.valnevo.totems.whale.policy.ro.PathDetailRO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "修改的路径详细信息 VO")
public class PathDetailModifyVO extends PathDetailRO {
    @ApiModelProperty(value = "设备对象信息")
    private TopoNodeDO device;

    @ApiModelProperty(value = "入接口对象")
    private InterfaceVO inInterface;

    @ApiModelProperty(value = "出接口对象")
    private InterfaceVO outInterface;
}
