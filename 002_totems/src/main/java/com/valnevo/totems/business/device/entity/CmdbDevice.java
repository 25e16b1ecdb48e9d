package com.valnevo.totems.business.device.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.Date;

/**
 * CMDB设备
 */
@ApiModel(value="CMDB设备")
@Data
public class CmdbDevice {

    /**
     * id
     */
    @ApiModelProperty(value="id")
    private Integer id;
    /**
     * 运维负责组
     */
    @ApiModelProperty(value="运维负责组")
    private String groupname;
    /**
     * 主机名称
     */
    @ApiModelProperty(value="主机名称")
    private String hostname;
    /**
     * 投产状态
     */
    @ApiModelProperty(value="投产状态")
    private String confstatus;
    /**
     * 设备登录协议
     */
    @ApiModelProperty(value="设备登录协议")
    private String logintreaty;
    /**
     * 厂商
     */
    @ApiModelProperty(value="厂商")
    private String firms;
    /**
     * 资产名称
     */
    @ApiModelProperty(value="资产名称")
    private String mastername;
    /**
     * 设备型号
     */
    @ApiModelProperty(value="设备型号")
    private String equipmentmodel;
    /**
     * 所属单位
     */
    @ApiModelProperty(value="所属单位")
    private String suoshu;
    /**
     * 所属区域
     */
    @ApiModelProperty(value="所属区域")
    private String area;
    /**
     * 风险标识
     */
    @ApiModelProperty(value="风险标识")
    private String ventureflag;
    /**
     * 是否准入设备
     */
    @ApiModelProperty(value="是否准入设备")
    private String accessflg;
    /**
     * 高权用户
     */
    @ApiModelProperty(value="高权用户")
    private String highacsuser;
    /**
     * 低权用户
     */
    @ApiModelProperty(value="低权用户")
    private String lowacsuser;
    /**
     * ip类型
     */
    @ApiModelProperty(value="ip类型")
    private String iptype;
    /**
     * ip地址
     */
    @ApiModelProperty(value="ip地址")
    private String ipaddress;
    /**
     * 机房
     */
    @ApiModelProperty(value="机房")
    private String machineroom;
    /**
     * 机柜
     */
    @ApiModelProperty(value="机柜")
    private String cabinet;
    /**
     * U位
     */
    @ApiModelProperty(value="U位")
    private String uwei;
    /**
     * rn
     */
    @ApiModelProperty(value="rn")
    private String rn;
    /**
     * 状态
     */
    @ApiModelProperty(value="状态")
    private String status;
    /**
     * 备注
     */
    @ApiModelProperty(value="备注")
    private String remark;
    /**
     * 创建时间
     */
    @ApiModelProperty(value="创建时间")
    private Date createTime;
}
