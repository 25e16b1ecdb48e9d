/*
 * One MAC address table row: the outgoing interface by index and name, its forwarding-table port
 * index, the other device's MAC and its status.
 */
package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * @Description 设备交换表
 **/
@Data
@ApiModel("MAC地址表")
public class DeviceBridgeDTO {
    @ApiModelProperty("出接口索引")
    private Integer ifIndex;
    @ApiModelProperty("端口名")
    private String ifDescr;
    @ApiModelProperty("出接口在地址转发表中的索引")
    private Integer basePort;
    @ApiModelProperty("其他设备mac")
    private String fdbAddress;
    /**
     * Raw numeric status; fdbStatusStr holds its translated text, and nothing in this class keeps
     * the two in step.
     */
    @ApiModelProperty("类型")
    private Integer fdbStatus;
    @ApiModelProperty("类型翻译")
    private String fdbStatusStr;
}
