/*
 * Groups the landing subnets returned by a query with the modified path entries that had no
 * landing subnet.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.whale.baseapi.ro.SubnetRO;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel("修改的落地子网查询结果数据对象")
public class RealSubnetDataModifyVO {
    @ApiModelProperty("无落地子网路径信息")
    List<PathInfoModifyVO> noPathList;

    @ApiModelProperty("落地子网列表")
    List<SubnetRO> subnets;

}
