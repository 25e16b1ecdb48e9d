/*
 * Holds one command line sent to a device for a ban task, along with what the device echoed back
 * and the push status of the command. Lombok generates the getters, setters, equals, hashCode,
 * toString and both constructors. Fields marked @Transient carry extra values such as device name,
 * model and IP alongside the stored ones.
 */
package com.valnevo.totems.disposal.entity;

import com.valnevo.totems.disposal.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Transient;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DisposalBanTaskDetailsEntity extends BaseEntity {

    /**
     * 序列化值
     */
    private static final long serialVersionUID = 6126359349628549540L;

    @ApiModelProperty(value = "主键id")
    private Integer id;

    @ApiModelProperty(value = "命令行下发结果")
    private String commandlineEcho;

    @ApiModelProperty(value = "命令行")
    private String commandline;

    /**
     * Holds the UUID of the ban task that this command line was generated for.
     */
    @ApiModelProperty(value = "下发任务UUID")
    private String banTaskUuid;

    /**
     * Status codes are 0 pushing, 1 pushed successfully, 2 push failed and 3 command line
     * generation failed.
     */
    @ApiModelProperty(value = "状态（0：下发中；1：下发成功；2：下发失败；3：命令行生成失败）")
    private Integer pushStatus;

    @ApiModelProperty(value = "下发时间")
    private Date pushTime;

    @ApiModelProperty(value = "设备UUID")
    private String deviceUuid;

    @ApiModelProperty(value = "命令行类型")
    private String commandType;

    @Transient
    private Date createTime;

    @Transient
    private String status;

    @Transient
    private String deviceName;

    @Transient
    private String modelNumber;

    @Transient
    private String deviceIp;
}
