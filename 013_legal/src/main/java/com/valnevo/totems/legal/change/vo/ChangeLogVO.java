/*
 * Carries one row of the change-log list: the inherited log entity fields plus device, vendor,
 * model, added and deleted line counts and history details, with accessors generated by Lombok.
 * Because callSuper is false, equality and hash code compare only the fields declared here and
 * ignore the inherited ones.
 */
package com.valnevo.totems.legal.change.vo;

import com.valnevo.totems.legal.change.entity.LegalChangeLogEntity;
import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

/**
 * 变更日志列表返回结果
 */
@ApiModel("变更日志列表返回结果")
@EqualsAndHashCode(callSuper = false)
@Data
public class ChangeLogVO  extends LegalChangeLogEntity {

    /**
     * Kept as a string code from 0 to 3 rather than a number.
     */
    @ApiModelProperty(value = "节点类型（0防火墙，1路由交换机，2负载均衡，3模拟网关）")
    private String type;

    @ApiModelProperty(value = "设备名")
    private String deviceName;

    @ApiModelProperty(value = "厂商名称")
    private String vendorName;

    @ApiModelProperty(value = "厂商ID")
    private String vendorId;

    @ApiModelProperty(value = "型号")
    private String modelNumber;

    @ApiModelProperty(value = "新增行")
    private Integer addNum;

    @ApiModelProperty(value = "删除行")
    private Integer delNum;

    /**
     * Points at the history record behind this row; the extended subclass adds the previous
     * record's id beside it.
     */
    @ApiModelProperty(value = "历史表主键id")
    private Integer historyId;

    @ApiModelProperty(value = "版本号")
    private Integer subversion;

    /**
     * 采集时间
     */
    @ApiModelProperty(value = "采集时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss",timezone = "GMT+8")
    private Date createdTime;

}
