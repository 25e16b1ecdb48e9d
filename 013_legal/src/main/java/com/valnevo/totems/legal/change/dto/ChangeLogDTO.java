/*
 * Request body for paged change-log searches. It holds optional filters on device, user, vendor,
 * node type and free text, an optional time window, and a required page size and page number.
 * Lombok @Data generates the accessors that the binders use.
 */
package com.valnevo.totems.legal.change.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Date;

import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

@ApiModel("分页查询变更日志列表")
@Data
public class ChangeLogDTO implements Serializable {

    @ApiModelProperty("UUID")
    private String uuid;

    @ApiModelProperty("设备IP")
    private String deviceIp;

    @ApiModelProperty("设备UUID")
    private String deviceUuid;

    @ApiModelProperty("变更人")
    private String changeUser;

    @ApiModelProperty("变更人IP")
    private String changeIp;

    /**
     * The type code is kept as a String, and nothing here checks that it is one of the listed
     * values.
     */
    @ApiModelProperty("节点类型（0防火墙，1路由交换机，2负载均衡，3模拟网关）")
    private String type;

    @ApiModelProperty("设备名")
    private String deviceName;

    @ApiModelProperty("厂商名称")
    private String vendorName;

    @ApiModelProperty("厂商ID")
    private String vendorId;

    @ApiModelProperty("型号")
    private String modelNumber;

    @ApiModelProperty("模糊查询设备名或ip")
    private String filter;

    @ApiModelProperty(value = "开始时间: 2021-01-01 10:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date timeFrom;

    @ApiModelProperty(value = "结束时间: :2021-09-16 10:00:00")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date timeTo;

    @NotNull(message = "页面大小不能为空")
    @ApiModelProperty(value = "页面大小", required = true)
    private Integer pageSize;

    @NotNull(message = "当前页不能为空")
    @ApiModelProperty(value = "当前页", required = true)
    private Integer pageNum;
}
