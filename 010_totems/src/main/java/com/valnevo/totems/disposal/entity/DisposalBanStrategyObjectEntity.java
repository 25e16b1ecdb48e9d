/*
 * Links one ban strategy uuid to an object uuid and a group uuid on a device, with Lombok
 * generating accessors, equals, hashCode, toString and both constructors.
 */
package com.valnevo.totems.disposal.entity;

import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DisposalBanStrategyObjectEntity {
    @ApiModelProperty(value = "主键id")
    private Integer id;

    @ApiModelProperty(value = "策略ID")
    private String strategyUuid;

    @ApiModelProperty(value = "对象ID")
    private String objectUuid;

    @ApiModelProperty(value = "地址组ID")
    private String groupUuid;

    private String deviceUuid;
}
