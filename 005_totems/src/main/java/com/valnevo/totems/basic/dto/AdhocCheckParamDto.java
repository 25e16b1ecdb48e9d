/*
 * Carries the inputs of an ad hoc policy check: an asset uuid and host IP, a device uuid, and
 * lists of ipTable uuids and rule uuids.
 */
package com.valnevo.totems.basic.dto;

import com.valnevo.totems.common.BaseDto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
public class AdhocCheckParamDto extends BaseDto {

    @ApiModelProperty(value = "资产uuid")
    private String assetUuid;

    @ApiModelProperty(value = "主机ip")
    private String ip;

    @ApiModelProperty(value = "ipTable的uuid集合")
    private List<String> uuidList;

    @ApiModelProperty(value = "设备uuid")
    private String deviceUuid;

    @ApiModelProperty(value = "策略uuid集合")
    private List<String> ruleUuidList;



}
