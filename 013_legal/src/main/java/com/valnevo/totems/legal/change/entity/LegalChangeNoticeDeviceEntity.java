package com.valnevo.totems.legal.change.entity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

/**
 * 合规预警-变更监控-变更通知发送设备实体类
 */
@Data
@ApiModel(value = "变更通知设备模型")
public class LegalChangeNoticeDeviceEntity implements Serializable {

    /** 主键id */
    private int id;
    /** 变更通知UUID */
    @ApiModelProperty(value = "变更通知UUID")
    private String noticeUuid;
    /** 设备UUID */
    @ApiModelProperty(value = "设备UUID")
    private String deviceUuid;

}
