package com.valnevo.totems.patrol.dto;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

/**
 * @description: 检查时所需参数
 */
@Data
@Api("检查时所需参数")
public class CheckDeviceInfoDTO {
    /**
     * 需要勾选的设备
     */
    @ApiModelProperty("需要勾选的设备")
    private List<String> deviceUUIDs;
}
