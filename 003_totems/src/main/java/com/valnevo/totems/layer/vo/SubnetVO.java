/*
 * Extends the inherited subnet fields with a nullable flag marking a business subnet.
 */
package com.valnevo.totems.layer.vo;

import com.valnevo.totems.whale.baseapi.ro.SubnetRO;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class SubnetVO extends SubnetRO {
  @ApiModelProperty(value = "是否是业务子网")
  private Boolean businessSubnet;
}
