/*
 * Flattens one device's patrol scoring result for API output: device identity and address, its
 * score, per-category lost-point counts plus an overall fallNum, report link, vendor data,
 * virtual-instance flag and owning unit. Lombok supplies accessors, equals and hashCode, and every
 * Date field is rendered as yyyy-MM-dd HH:mm:ss in GMT+8.
 */
package com.valnevo.totems.patrol.policyscore.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import lombok.Data;

/**
 * isVirtual is a boxed Boolean, so Lombok names its accessors getIsVirtual and setIsVirtual, and
 * the value can be null when unset.
 */
@Data
public class PatrolAndNodeResultEntityVO{

    /**
     * 主键
     */
    private Long id;

    /**
     * 设备uuid
     */
    private String deviceUuid;

    /**
     * 设备得分
     */
    private Float score;

    /**
     * 设备名称
     */
    private String deviceName;

    /**
     * 管理ip
     */
    private String ip;

    /**
     * 策略失分项
     */
    private Integer policyFallNum;

    /**
     * 等保失分项
     */
    private Integer levelProtectFallNum;

    /**
     * 规范对象失分项
     */
    private Integer objectFallNum;

    /**
     * 宽松策略失分项
     */
    private Integer looseFallNum;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /**
     * 端口失分项
     */
    private Integer portFallNum;

    /**
     * 生成报告url
     */
    private String statementUrl;

    /**
     * 采集时间
     */
    @ApiModelProperty("采集时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date updateTime;

    /**
     * 计算开始时间
     */
    @ApiModelProperty("计算开始时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date scoreStartTime;

    /**
     * 计算结束时间
     */
    @ApiModelProperty("计算结束时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date scoreEndTime;

    /**
     * 厂商名称
     */
    private String vendorName;

    /**
     * 厂商型号
     */
    private String modelNumber;

    /**
     * 失分项
     */
    private Integer fallNum;

    /**
     * 是否是虚墙实例
     */
    private Boolean isVirtual;

    /**
     * 虚墙名称
     */
    private String virtualName;

    /**
     * 单位
     */
    private String branchName;

}
