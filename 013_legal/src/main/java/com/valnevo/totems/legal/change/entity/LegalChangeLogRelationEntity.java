package com.valnevo.totems.legal.change.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 合规预警-变更监控-变更日志关联采集
 *
 */
@Data
@ApiModel(value = "变更日志关联采集")
public class LegalChangeLogRelationEntity implements Serializable {

    /** 主键id */
    private int id;
    /** UUID */
    @ApiModelProperty(value = "UUID")
    private String uuid;
    /** 设备UUID */
    @ApiModelProperty(value = "设备UUID")
    private String deviceUuid;
    /** 采集历史表主键 */
    @ApiModelProperty(value = "采集历史表主键")
    private String historyId;
    /** 新增行数 */
    @ApiModelProperty(value = "新增行数")
    private Integer addNum;
    /** 修改行数 */
    @ApiModelProperty(value = "修改行数")
    private Integer delNum;

}
