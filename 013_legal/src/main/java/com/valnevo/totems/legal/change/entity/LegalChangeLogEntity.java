package com.valnevo.totems.legal.change.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 合规预警-变更监控-变更日志实体
 *
 */
@Data
@ApiModel(value = "变更日志模型")
public class LegalChangeLogEntity implements Serializable {

    /** 主键id */
    @ApiModelProperty(value = "主键id")
    private int id;
    /** UUID */
    @ApiModelProperty(value = "UUID")
    private String uuid;
    /** 设备IP */
    @ApiModelProperty(value = "设备IP")
    private String deviceIp;
    /** 设备UUID */
    @ApiModelProperty(value = "设备UUID")
    private String deviceUuid;
    /** 变更人 */
    @ApiModelProperty(value = "变更人")
    private String changeUser;
    /** 变更人IP */
    @ApiModelProperty(value = "变更人IP")
    private String changeIp;
    /** 变更概要 */
    @ApiModelProperty(value = "变更概要")
    private String changeOutline;
    /** 变更时间 */
    @ApiModelProperty(value = "变更时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date changeTime;
    /** 日志内容 */
    @ApiModelProperty(value = "日志内容")
    private String logContent;
    /** 日志状态：0入库，1采集中，2已完成 */
    @ApiModelProperty(value = "日志状态：0入库，1采集中，2已完成")
    private Integer status;
    /** 关联表的UUID */
    @ApiModelProperty(value = "关联表的UUID")
    private String relationUuid;

}
