/*
 * Holds the attributes attached to a group: the branch level they bind to, an IP range, and prefix
 * and substring rules for device names.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description 分组属性
 **/
@Data
@ApiModel("分组属性")
public class BranchValueDTO {

    @ApiModelProperty("属性uuid")
    private String uuid;

    @ApiModelProperty("属性关联的分组层级")
    private String branchLevel;

    @ApiModelProperty("IP范围")
    private String ipRange;

    @ApiModelProperty(value = "设备名称前缀")
    private String devicePreName;

    @ApiModelProperty(value = "包含设备名称")
    private String deviceNameFilter;

}
