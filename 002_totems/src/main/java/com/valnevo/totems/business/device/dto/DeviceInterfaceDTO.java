package com.valnevo.totems.business.device.dto;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 设备接口信息
 */
@Data
@ApiModel("设备接口信息")
public class DeviceInterfaceDTO {
    // 端口uuid
    @ApiModelProperty("端口uuid")
    private String interfaceUuid;
    // 设备uuid
    @ApiModelProperty("设备uuid")
    private String deviceUuid;
    // 端口标识：指代接口的索引
    @ApiModelProperty("端口号")
    private Integer ifIndex;
    // 端口名称
    @ApiModelProperty("端口名称")
    private String ifDescr;
    // IP地址
    @ApiModelProperty("端口ip地址")
    private String ipAddress;
    // 子网掩码
    @ApiModelProperty("子网掩码")
    private String ipNetMask;
    // 接口类型
    @ApiModelProperty("类型")
    private String ifType;
    // 端口最大传输单位[bytes]
    @ApiModelProperty("发送和接收的最大IP数据报[BYTE]")
    private String ifMtu;
    // 端口速率[bps]
    @ApiModelProperty("接口当前带宽[bps]")
    private String ifSpeed;
    // 端口MAC地址
    @ApiModelProperty("接口MAC")
    private String ifPhysAddress;
    // 端口当前状态
    @ApiModelProperty("当前操作状态[up|down]")
    private Integer ifOperStatus;
    // 端口最后一次状态改变的时间
    private String ifLastChange;
    // 端口输入流量[bytes]
    private String ifInOctets;
    // 端口接收数据包[packets]
    private String ifInUcastPkts;
    // 端口输出流[bytes]
    private String ifOutOctets;
    // 端口发送数据包[packets]
    private String ifOutUcastPkts;

}
