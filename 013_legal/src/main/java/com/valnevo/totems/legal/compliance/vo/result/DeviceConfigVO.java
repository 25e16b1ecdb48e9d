/*
 * Carries a device's configuration text and the configuration line numbers to highlight, as filled
 * by the config lookup.
 */
package com.valnevo.totems.legal.compliance.vo.result;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "设备配置文件及需要高亮显示的行数")
public class DeviceConfigVO {

    @ApiModelProperty(value = "设备配置文件")
    private String configString;

    @ApiModelProperty(value = "配置文件需要高亮显示的行数")
    private List<String> lineList;
}
