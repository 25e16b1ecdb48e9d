package com.valnevo.totems.business.link.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 设备链路信息
 */

@Data
@ApiModel("设备链路信息")
public class DeviceLinkDTO implements Serializable {

    /**
     * 本端设备uuid
     */
    @ApiModelProperty("本端设备uuid")
    private String locDeviceUuid;

    /**
     * 本端端口名称
     */
    @ApiModelProperty("本端端口名称")
    private String locPortName;

    /**
     * 邻居设备uuid
     */
    @ApiModelProperty("邻居设备uuid")
    private String remDeviceUuid;

    /**
     * 邻居设备名称
     */
    @ApiModelProperty("邻居设备名称")
    private String remDeviceName;

    /**
     * 邻居设备IP
     */
    @ApiModelProperty("邻居设备IP")
    private String remIpAddress;

    /**
     * 邻居端口名称
     */
    @ApiModelProperty("邻居端口名称")
    private String remPortName;
    
    /**
     * 链路计算时间
     */
    @ApiModelProperty("链路计算时间")
    private Date createdTime;

    /**
     * 链路类型
     */
    @ApiModelProperty("邻居端口名称")
    private Integer  linkType;

    /**
     * 部署层级标签
     */
    @ApiModelProperty("部署层级标签")
    private String deployLevelTag;

    /**
     * 设备层级标签
     */
    @ApiModelProperty("设备层级标签")
    private String deviceLevelTag;

}
